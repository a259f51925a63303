/*
 * Stores string values in one private SharedPreferences file. Each call looks the file up again
 * from the context it is given.
 */
package com.adyen.threeds2.internal.persistence

import android.content.Context

/** Keeps the SDK's values in the application's SharedPreferences. */
class PreferencesManager private constructor() {
    fun getString(context: Context, key: String): String? = preferences(context).getString(key, null)

    fun putString(context: Context, key: String, value: String) {
        // apply writes to disk asynchronously, but a getString that follows already sees the new
        // value.
        preferences(context).edit().putString(key, value).apply()
    }

    private fun preferences(context: Context) = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    companion object {
        private const val NAME = "com.adyen.threeds2.preferences"

        // The constructor is private, so instances come from here; JvmStatic also lets Java call
        // it as a static method.
        @JvmStatic
        fun newInstance() = PreferencesManager()
    }
}

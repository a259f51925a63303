package com.adyen.threeds2.internal

import android.app.Application
import com.adyen.threeds2.internal.persistence.PreferencesManager
import java.util.UUID

/** The SDK's id of this app: a UUID made on first use and kept from then on. */
class SdkIdentifier(private val application: Application, private val preferencesManager: PreferencesManager) {
    /**
     * The first read stores a new UUID, and every later read returns that one until the
     * preferences are cleared.
     */
    val sdkAppId: String
        get() = preferencesManager.getString(application, SDK_APP_ID)
            ?: UUID.randomUUID().toString().also { preferencesManager.putString(application, SDK_APP_ID, it) }

    private companion object {
        const val SDK_APP_ID = "sdkAppId"
    }
}

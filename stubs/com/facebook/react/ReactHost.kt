/*
 * Stand-in for React Native's host (react-android): the application's ReactNativeHost, which makes the context and
 * every package's modules once, and the ReactActivity that hands the activity's events to that context.
 */
package com.facebook.react

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

interface ReactPackage {
    fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
}

abstract class ReactNativeHost(private val application: Application) {
    /**
     * Made on first use in this stub; React Native builds its context through a
     * ReactInstanceManager.
     */
    private val instance by lazy {
        val context = ReactApplicationContext(application)
        context to getPackages().flatMap { it.createNativeModules(context) }.associateBy { it.getName() }
    }

    val reactContext: ReactApplicationContext
        get() = instance.first

    protected abstract fun getPackages(): List<ReactPackage>

    /** The module that JS finds as NativeModules[name]. */
    fun getNativeModule(name: String): NativeModule? = instance.second[name]
}

open class ReactActivity : FragmentActivity() {
    private val reactContext
        get() = (application as ReactApplication).reactNativeHost.reactContext

    override fun onResume() {
        super.onResume()
        reactContext.currentActivity = this
    }

    @Deprecated("Deprecated in FragmentActivity")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        reactContext.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        reactContext.onNewIntent(intent)
    }
}

package au.com.fenleno

import android.content.Intent
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app as Android starts it, with the JS side's part: it finds the modules by name and keeps every event they send. */
class RunningApp {
    /**
     * setup() runs create, start and resume, so onResume has already set the context's current
     * activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * A getter, because recreate replaces the activity.
     */
    val activity: MainActivity get() = controller.get()
    /**
     * The host belongs to the application, which outlives each recreated activity.
     */
    private val host = (activity.application as ReactApplication).reactNativeHost
    val events = mutableListOf<Pair<String, Any?>>()

    init {
        for (name in listOf("onPaymentProvide", "onPaymentFail", "onGooglePaySuccess", "onGooglePayFail")) {
            // Listeners sit on the context, not the activity, so they keep recording across
            // recreate, in the order events are sent.
            host.reactContext.addDeviceEventListener(name) { events += name to it }
        }
    }

    /**
     * The host makes its modules once, so every lookup gives the same instance.
     */
    val payment get() = host.getNativeModule("AdyenPayment") as AdyenPayment
    val googlePay get() = host.getNativeModule("AdyenGooglePay") as AdyenGooglePay

    /** Brings the app back to the front with an intent, as the browser does with the redirect's return URL. */
    fun returnToApp(intent: Intent) {
        // Robolectric calls onNewIntent, which hands the intent to the context's activity event
        // listeners.
        controller.newIntent(intent)
    }

    /** Destroys the activity and makes a new one, as a rotation does; the modules stay. */
    fun recreate() {
        controller.recreate()
    }

    /** Runs what the modules posted to the main thread. */
    fun idle() = shadowOf(activity.mainLooper).idle()

    companion object {
        /**
         * Sets the account to keys made here: a new RSA public key, and a client key of the valid form for the
         * environment ("test" or "live"; AdyenPayment's components run in the live one).
         */
        fun setAccount(environment: String) {
            val key = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public as RSAPublicKey
            // Hex, upper case, exponent first: an exponent of 65537 is written "10001|" followed
            // by the modulus.
            AdyenSettings.publicKey = "${key.publicExponent.toString(16)}|${key.modulus.toString(16)}".uppercase()
            // The environment, an underscore and 32 characters, e.g. "live_ABCD…".
            AdyenSettings.clientKey = environment + "_ABCDEFGHIJKLMNOPQRSTUVWXYZ012345"
            AdyenSettings.merchantAccount = "FenlenoTest"
        }
    }
}

/** A JS promise: the first resolve or reject settles it. */
class JsPromise : Promise {
    /**
     * Null until the first resolve or reject.
     */
    var settled: Pair<String, Any?>? = null

    override fun resolve(value: Any?) = settle("resolved", value)

    /**
     * A reject keeps only its code; the throwable or message is dropped.
     */
    override fun reject(code: String, throwable: Throwable?) = settle("rejected", code)

    override fun reject(code: String, message: String?) = settle("rejected", code)

    private fun settle(how: String, value: Any?) {
        // Later calls leave the first result in place.
        if (settled == null) settled = how to value
    }
}

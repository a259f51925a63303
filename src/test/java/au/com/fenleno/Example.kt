package au.com.fenleno

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's example, outside the default test run: starts the app under Robolectric as Android does, then does the
 * JS side's part (finds both modules by name, listens to their events, calls each @ReactMethod once) and prints what
 * comes back. The keys are made here; the Google Pay sheet is answered here with a made-up token.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        RunningApp.setAccount("test")
        val app = RunningApp()
        fun show(call: String, result: Any?) {
            println("$call -> $result")
            app.events.forEach { (name, value) -> println("    event $name: $value") }
            // Clearing after each call keeps every event listed under the call that caused it.
            app.events.clear()
        }

        val encrypted = JsPromise()
        app.payment.encryptCard("4111111111111111", "03", "30", "737", encrypted)
        show("AdyenPayment.encryptCard", encrypted.settled)

        val props = WritableNativeMap().apply {
            putArray("availableCardTypes", WritableNativeArray().apply { pushString("VISA"); pushString("MASTERCARD") })
            putBoolean("isTestEnvironment", true)
            putString("currencyCode", "AUD")
            putString("countryCode", "AU")
            putString("price", "4.20")
        }
        val supported = JsPromise()
        app.googlePay.supportsGooglePay(props, supported)
        // Runs pending work so the promise can settle before settled is read.
        app.idle()
        show("AdyenGooglePay.supportsGooglePay", supported.settled)

        app.googlePay.payWithGooglePay(props)
        // Read the sheet before receiveResult, which answers this same intent.
        val sheet = shadowOf(app.activity).nextStartedActivityForResult.intent
        val request = JSONObject(sheet.getStringExtra(AutoResolveHelper.EXTRA_PAYMENT_DATA_REQUEST)!!)
        val paid = Intent()
        // The success event carries this token, as GooglePayTest checks with "T".
        PaymentData.fromJson("""{"paymentMethodData":{"tokenizationData":{"token":"example-token"}}}""").putIntoIntent(paid)
        shadowOf(app.activity).receiveResult(sheet, Activity.RESULT_OK, paid)
        show("AdyenGooglePay.payWithGooglePay", "sheet opened for ${request.getJSONObject("transactionInfo")}")

        // AdyenPayment's components run in Adyen's live environment, which takes a live client key.
        RunningApp.setAccount("live")
        // The redirect opens a browser, which has to be read before the app is returned to.
        app.payment.handleAction("""{"type":"redirect","url":"https://bank.example/3ds","method":"GET",
            "paymentData":"example-payment-data","paymentMethodType":"scheme"}""")
        val browser = shadowOf(app.activity).nextStartedActivity
        // idle() runs the returned intent's handling before show prints the events.
        app.returnToApp(Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://au.com.fenleno?redirectResult=example-result")))
        app.idle()
        show("AdyenPayment.handleAction", "browser opened at ${browser.dataString}, then the app was returned to")
    }
}

/*
 * Drives the Google Pay module the way the JS side would, under Robolectric. Each test starts a
 * fresh app on the test account, calls the module with props built here, and checks the promise's
 * outcome or the events sent back. The payment sheet is answered by handing the activity a result
 * for the intent it started, so the success, cancel and failure paths all run without a real
 * Google Pay sheet.
 */
package au.com.fenleno

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GooglePayTest {
    private lateinit var app: RunningApp

    @Before
    fun start() {
        RunningApp.setAccount("test")
        app = RunningApp()
    }

    /**
     * Every request asks for the test environment, in AUD, from AU. The price is a decimal string,
     * 4.20 unless a test passes another.
     */
    private fun props(vararg cardTypes: String, price: String = "4.20") = WritableNativeMap().apply {
        putArray("availableCardTypes", WritableNativeArray().apply { cardTypes.forEach { pushString(it) } })
        putBoolean("isTestEnvironment", true)
        putString("currencyCode", "AUD")
        putString("countryCode", "AU")
        putString("price", price)
    }

    private fun supports(vararg cardTypes: String): Any? {
        val promise = JsPromise()
        app.googlePay.supportsGooglePay(props(*cardTypes), promise)
        // The promise is read only after idling, since it may settle after the call returns.
        app.idle()
        return promise.settled
    }

    @Test
    fun supportsGooglePayResolvesWhetherTheCardNetworksCanPay() {
        assertEquals("resolved" to true, supports("VISA", "MASTERCARD"))
        // With no card networks, the check still resolves, with false, rather than rejecting.
        assertEquals("resolved" to false, supports())
    }

    /** Pays 4.20 AUD and returns the sheet's request. */
    private fun openSheet(): Intent {
        app.googlePay.payWithGooglePay(props("VISA"))
        val sheet = shadowOf(app.activity).nextStartedActivityForResult
        // The sheet is started for a result with request code 1, and answer must reply to this
        // same intent.
        assertEquals(1, sheet.requestCode)
        return sheet.intent
    }

    private fun answer(sheet: Intent, resultCode: Int, data: Intent?) {
        shadowOf(app.activity).receiveResult(sheet, resultCode, data)
    }

    @Test
    fun payWithGooglePaySendsTheSheetsAnswer() {
        var sheet = openSheet()
        val request = JSONObject(sheet.getStringExtra(AutoResolveHelper.EXTRA_PAYMENT_DATA_REQUEST)!!)
        // The price string 4.20 reaches the sheet's request as a totalPrice of 4.20 in AUD.
        assertEquals(4.20, request.getJSONObject("transactionInfo").getDouble("totalPrice"), 0.0)
        assertEquals("AUD", request.getJSONObject("transactionInfo").getString("currencyCode"))
        val paid = Intent()
        PaymentData.fromJson("""{"paymentMethodData":{"tokenizationData":{"token":"T"}}}""").putIntoIntent(paid)
        answer(sheet, Activity.RESULT_OK, paid)
        // A paid sheet sends only the payment token as the success event's value.
        assertEquals(listOf("onGooglePaySuccess" to "T"), app.events)

        app.events.clear()
        answer(openSheet(), Activity.RESULT_CANCELED, null)
        // Cancelling the sheet sends no event at all.
        assertEquals(emptyList<Any>(), app.events)

        sheet = openSheet()
        val failed = Intent()
        AutoResolveHelper.putStatusIntoIntent(failed, Status(CommonStatusCodes.NETWORK_ERROR))
        answer(sheet, AutoResolveHelper.RESULT_ERROR, failed)
        // An error result is reported with the status code's name, here NETWORK_ERROR, inside the
        // shared error map.
        assertEquals(listOf("onGooglePayFail" to mapOf("error" to "UNABLE_TO_MAKE_PAYMENT",
            "msg" to "Payment failed with error code: NETWORK_ERROR")), app.events)
    }

    @Test
    fun payWithGooglePayRefusesNoCardTypesAndAPriceUnderACent() {
        // Both calls are refused before any sheet opens. The first has no card types, and 0.001 in
        // the second is under a cent, so each sends its own error event, in call order.
        app.googlePay.payWithGooglePay(props())
        app.googlePay.payWithGooglePay(props("VISA", price = "0.001"))
        assertEquals(listOf(
            "onGooglePayFail" to mapOf("error" to "UNABLE_TO_MAKE_PAYMENT_WITH_NETWORKS", "msg" to "No card types provided"),
            "onGooglePayFail" to mapOf("error" to "UNABLE_TO_MAKE_PAYMENT", "msg" to "Invalid price provided"),
        ), app.events)
        // Neither refused call started the sheet.
        assertNull(shadowOf(app.activity).nextStartedActivityForResult)
    }
}

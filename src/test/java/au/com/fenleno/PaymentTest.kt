/*
 * Tests the AdyenPayment module as the JS side uses it, through a RunningApp whose event list
 * records what the module emits. Card encryption is checked through the promise it settles. Each
 * action is passed to handleAction as JSON, and the outcome is read back as onPaymentProvide or
 * onPaymentFail events. Redirects finish when an intent is delivered to the activity. 3DS2 actions
 * are answered by the Adyen3DS2Component stub, and the activity is recreated partway to show the
 * module keeps going.
 */
package au.com.fenleno

import android.content.Intent
import android.net.Uri
import com.adyen.checkout.adyen3ds2.Adyen3DS2Component
import java.util.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private lateinit var app: RunningApp

    @Before
    fun start() {
        // Each test gets a fresh generated public key and a live-form client key, so changes a
        // test makes to AdyenSettings do not carry into the next one.
        RunningApp.setAccount("live")
        app = RunningApp()
    }

    @After
    fun resetChallenge() {
        // challengeTransStatus is a static field on the stub, so a value one test sets would
        // otherwise leak into later tests.
        Adyen3DS2Component.challengeTransStatus = "N"
    }

    /**
     * Returns null if encryptCard never calls resolve or reject; for a settled promise it gives
     * ("resolved", map of fields) or ("rejected", error code).
     */
    private fun encrypt(): Pair<String, Any?>? {
        val promise = JsPromise()
        app.payment.encryptCard("4111111111111111", "03", "30", "737", promise)
        return promise.settled
    }

    @Test
    fun encryptCardEncryptsEachFieldWithThePublicKey() {
        val (how, fields) = encrypt()!!
        assertEquals("resolved", how)
        assertEquals(setOf("encryptedCardNumber", "encryptedExpiryMonth", "encryptedExpiryYear", "encryptedSecurityCode"),
            (fields as Map<*, *>).keys)
        // Every field is expected to start with the same version prefix.
        assertTrue(fields.values.all { (it as String).startsWith("adyenan0_1_1$") })

        // A key that is not in the exponent|modulus hex form makes encryption reject with
        // INVALID_CARD_FIELDS.
        AdyenSettings.publicKey = "YOUR_ADYEN_PUBLIC_KEY"
        assertEquals("rejected" to "INVALID_CARD_FIELDS", encrypt())
    }

    /**
     * Builds the exact event pair expected when the module hands details and paymentData on for
     * the next payments call.
     */
    private fun provided(details: Map<String, Any?>, paymentData: String) =
        "onPaymentProvide" to mapOf("data" to mapOf("details" to details, "paymentData" to paymentData))

    @Test
    fun aRedirectOpensTheBrowserAndItsReturnIsProvided() {
        app.payment.handleAction("""{"type":"redirect","url":"https://bank.example/3ds?id=1","method":"GET",
            "paymentData":"P","paymentMethodType":"scheme"}""")
        val browser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://bank.example/3ds?id=1", browser.dataString)
        // The activity's payments reference points at the same module instance, which lets the
        // redirect's return reach it.
        assertSame(app.payment, app.activity.payments!!.get())

        app.returnToApp(Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://au.com.fenleno?redirectResult=R")))
        app.idle()
        assertEquals(listOf(provided(mapOf("redirectResult" to "R"), "P")), app.events)

        app.events.clear()
        // An intent with no redirect data gives a single onPaymentFail carrying
        // ERROR_REDIRECT_DATA.
        app.returnToApp(Intent())
        assertEquals(listOf("onPaymentFail" to mapOf("msg" to "there was an error with the data from redirect",
            "error" to "ERROR_REDIRECT_DATA")), app.events)

        // A new activity, before the next redirect and again before its return, still gets only that return.
        app.events.clear()
        app.recreate()
        app.payment.handleAction("""{"type":"redirect","url":"https://bank.example/3ds?id=2","method":"GET",
            "paymentData":"P2","paymentMethodType":"scheme"}""")
        app.recreate()
        app.returnToApp(Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://au.com.fenleno?redirectResult=R2")))
        app.idle()
        assertEquals(listOf(provided(mapOf("redirectResult" to "R2"), "P2")), app.events)
    }

    private fun decoded(detail: Any?) = JSONObject(String(Base64.getDecoder().decode(detail as String)))

    @Test
    fun threeDS2ActionsAreAnsweredWithTheirDetails() {
        app.payment.handleAction("""{"type":"threeDS2Fingerprint","token":"F","paymentData":"P1","paymentMethodType":"scheme"}""")
        Adyen3DS2Component.challengeTransStatus = "Y"
        app.payment.handleAction("""{"type":"threeDS2Challenge","token":"C","paymentData":"P2","paymentMethodType":"scheme"}""")
        // Runs the details the module posted to the main thread, so both events are in the list
        // before it is read.
        app.idle()

        // Takes the first two events in order. Each must be onPaymentProvide, and the
        // fingerprint's event comes before the challenge's.
        val (fingerprint, challenge) = app.events.map { (name, value) ->
            assertEquals("onPaymentProvide", name)
            (value as Map<*, *>)["data"] as Map<*, *>
        }
        assertEquals("P1", fingerprint["paymentData"])
        // The fingerprint detail is Base64 JSON. decoded turns it back into an object, which holds
        // the stub's random sdkTransID.
        assertTrue(decoded((fingerprint["details"] as Map<*, *>)["threeds2.fingerprint"]).has("sdkTransID"))
        assertEquals("P2", challenge["paymentData"])
        // "Y" is the status set just before the challenge, not the stub's default "N".
        assertEquals("Y", decoded((challenge["details"] as Map<*, *>)["threeds2.challengeResult"]).getString("transStatus"))

        app.events.clear()
        app.recreate()
        app.payment.handleAction("""{"type":"threeDS2Challenge","token":"C","paymentData":"P3","paymentMethodType":"scheme"}""")
        app.idle()
        // A recreated activity still gets exactly one answer, which carries the new action's
        // paymentData.
        assertEquals(listOf("P3"), app.events.map { ((it.second as Map<*, *>)["data"] as Map<*, *>)["paymentData"] })
    }

    @Test
    fun aBadOrEmptyActionIsNoPayment() {
        app.payment.handleAction("not json")
        app.payment.handleAction("")
        // Two bad calls together give exactly one onPaymentFail, with ERROR_PAYMENT_DATA.
        assertEquals(listOf("onPaymentFail" to mapOf("msg" to "there was an error making a payment",
            "error" to "ERROR_PAYMENT_DATA")), app.events)
    }
}

package au.com.fenleno

import android.app.Activity
import android.content.Intent
import com.adyen.checkout.googlepay.util.GooglePayUtils
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import java.math.BigDecimal

class AdyenGooglePay(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), ActivityEventListener {
    /**
     * The request code ties the Google Pay sheet opened by payWithGooglePay to the matching branch
     * in onActivityResult.
     */
    private val processPaymentRequestCode = 1

    init {
        // The module must be registered as a listener, or onActivityResult is never called and no
        // success or fail event reaches JS.
        reactContext.addActivityEventListener(this)
    }

    override fun getName(): String {
        return "AdyenGooglePay"
    }

    //check if the payment methods are available for use with google pay
    @ReactMethod
    fun supportsGooglePay(props: ReadableMap, promise: Promise) {
        // A missing "availableCardTypes" array throws here instead of rejecting the promise.
        val cardNetworkTypes = props.getArray("availableCardTypes")!!
        val isTestEnvironment = props.getBoolean("isTestEnvironment")
        val currencyCode = props.getString("currencyCode")
        val cardNetworks: List<String> =
            cardNetworkTypes.toArrayList() as List<String>

        // Country and price are passed as null because a readiness check needs only the card
        // networks, currency and environment.
        val paymentDataRequest =
            Utils.buildGooglePayParams(cardNetworks, currencyCode, null, null, isTestEnvironment)

        val isReadyToPayRequest = GooglePayUtils.createIsReadyToPayRequest(paymentDataRequest)
        val paymentsClient =
            Utils.getPaymentsClient(reactApplicationContext, isTestEnvironment)

        val task = paymentsClient.isReadyToPay(
            isReadyToPayRequest!!
        )

        // The promise settles only when the task completes; a successful task resolves to its
        // answer, whether the device is ready to pay.
        task.addOnCompleteListener { completedTask ->
            if (completedTask.isSuccessful) {
                promise.resolve(completedTask.result)
            } else {
                promise.reject(
                    "GOOGLE_PAY_NOT_SUPPORTED_FOR_GIVEN_PAYMENT_TYPES",
                    cardNetworkTypes.toString()
                )
            }
        }

    }


    @ReactMethod
    //use the google pay internal functions to create the payment data request and open the payment modal
    fun payWithGooglePay(props: ReadableMap) {
        //parse the properties
        val cardNetworkTypes = props.getArray("availableCardTypes")!!
        val cardNetworks: List<String> =
            cardNetworkTypes.toArrayList() as List<String>
        val currencyCode = props.getString("currencyCode")!!
        val countryCode = props.getString("countryCode")!!
        val price = props.getString("price")!!
        // The decimal price string is scaled to minor units exactly and truncated toward zero, so
        // "12.50" becomes 1250, and any price under one cent becomes 0.
        val priceInCents = BigDecimal(price).movePointRight(2).toInt()
        val isTestEnvironment = props.getBoolean("isTestEnvironment")

        val paymentDataRequest =
            Utils.buildGooglePayParams(cardNetworks, currencyCode, countryCode, priceInCents, isTestEnvironment)
        val paymentDataRequestJson = GooglePayUtils.createPaymentDataRequest(paymentDataRequest)

        //check if card types or price wasn't provided
        if (cardNetworks.isEmpty()) {
            // Failures here go out as events rather than a promise, because this method takes no
            // promise and the result arrives later through onActivityResult.
            Utils.sendErrorEvent(reactApplicationContext, "onGooglePayFail", "UNABLE_TO_MAKE_PAYMENT_WITH_NETWORKS","No card types provided")
            return
        } else if (priceInCents == 0) {
            Utils.sendErrorEvent(reactApplicationContext, "onGooglePayFail", "UNABLE_TO_MAKE_PAYMENT", "Invalid price provided")
            return
        }
        val paymentsClient =
            Utils.getPaymentsClient(reactApplicationContext, isTestEnvironment)
        val task =
            paymentsClient.loadPaymentData(paymentDataRequestJson!!)

        // The result comes back through onActivityResult with this request code, not through the
        // task, so success and failure reach JS only as events.
        AutoResolveHelper.resolveTask(
            task,
            this.reactApplicationContext.currentActivity!!,
            // the same code is used in onActivityResult
            processPaymentRequestCode
        )
    }

    //after closing the modal, handle the response
    override fun onActivityResult( activity: Activity?,requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            // Results for other request codes are ignored, so activities started elsewhere do not
            // trigger payment events.
            processPaymentRequestCode ->
                when (resultCode) {
                    Activity.RESULT_OK ->
                        if (data != null) {
                            val paymentData = PaymentData.getFromIntent(data)!!
                            val token = GooglePayUtils.findToken(paymentData)
                            Utils.sendEvent(this.reactApplicationContext, "onGooglePaySuccess", token!!)
                        }
                    // Cancelling sends no event, so JS must handle the case where the sheet closes
                    // with no callback.
                    Activity.RESULT_CANCELED -> {
                        // Nothing to do here normally - the user simply cancelled without selecting a
                        // payment method.
                    }
                    AutoResolveHelper.RESULT_ERROR -> {
                        val status = AutoResolveHelper.getStatusFromIntent(data)!!
                        // The numeric status is turned into its CommonStatusCodes name so JS gets
                        // a readable reason.
                        Utils.sendErrorEvent(this.reactApplicationContext, "onGooglePayFail", "UNABLE_TO_MAKE_PAYMENT", "Payment failed with error code: " + CommonStatusCodes.getStatusCodeString(status.getStatusCode()))
                    }
                }
        }
    }

    override fun onNewIntent(intent: Intent?) {

    }
}

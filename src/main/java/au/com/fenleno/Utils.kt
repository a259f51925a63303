/*
 * Helpers that the payment modules share: Google Pay setup for the app's Adyen merchant account, a
 * Wallet client for the matching environment, and event sending to the JS side, where failures go
 * out as a small error map. The Adyen values are read from AdyenSettings on each call, so they
 * have to be set before the first call.
 */
package au.com.fenleno

import android.content.Context
import com.adyen.checkout.components.model.payments.Amount
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.googlepay.GooglePayConfiguration
import com.adyen.checkout.googlepay.model.GooglePayParams
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import java.util.Locale

object Utils {
    /** Google Pay's parameters for the app's merchant account; a null price asks for no amount beyond the currency. */
    fun buildGooglePayParams(
        cardNetworks: List<String>,
        currencyCode: String?,
        countryCode: String?,
        priceInCents: Int?,
        isTestEnvironment: Boolean,
    ): GooglePayParams {
        // The same test flag also picks the Wallet environment in getPaymentsClient, so the Adyen
        // side and the Wallet side stay on the same footing when callers pass the same flag to
        // both.
        val environment = if (isTestEnvironment) Environment.TEST else Environment.LIVE
        val builder = GooglePayConfiguration.Builder(Locale.getDefault(), environment, AdyenSettings.clientKey)
            .setMerchantAccount(AdyenSettings.merchantAccount)
            .setAllowedCardNetworks(cardNetworks)
        // With no currency, no amount is set at all. With a currency but a null price, the amount
        // is 0. For example, AUD with a null price gives 0 AUD, while AUD with 420 gives 420 minor
        // units.
        if (currencyCode != null) {
            builder.setAmount(Amount().apply {
                currency = currencyCode
                value = priceInCents ?: 0
            })
        }
        if (countryCode != null) {
            builder.setCountryCode(countryCode)
        }
        // Only the built configuration is passed; the other two parameters are left null.
        return GooglePayParams(builder.build(), null, null)
    }

    fun getPaymentsClient(context: Context, isTestEnvironment: Boolean): PaymentsClient {
        val environment = if (isTestEnvironment) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION
        return Wallet.getPaymentsClient(context, Wallet.WalletOptions.Builder().setEnvironment(environment).build())
    }

    fun sendEvent(context: ReactContext, eventName: String, value: Any?) {
        // The value is emitted through RCTDeviceEventEmitter, so the JS side receives it as a
        // device event named eventName.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, value)
    }

    /** Sends the failure shape that AdyenPayment sends too: {"error": code, "msg": message}. */
    fun sendErrorEvent(context: ReactContext, eventName: String, code: String, message: String) {
        val error = WritableNativeMap()
        error.putString("error", code)
        error.putString("msg", message)
        sendEvent(context, eventName, error)
    }
}

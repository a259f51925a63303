/*
 * Bridges Adyen checkout to React Native: it encrypts card fields for a promise, runs redirect and
 * 3DS2 actions sent from JavaScript as JSON, and reports results as device events. handleAction
 * parses the JSON into an Action, then on the UI thread hands it to the redirect component for
 * type "redirect" and to the 3DS2 component otherwise, creating each on first use. Component
 * results flow to onPaymentProvide, which converts them with convertJsonToMap and
 * convertJsonToArray and emits "onPaymentProvide". Redirect returns reach onNewIntent, which only
 * forwards them once a redirect action has created the redirect component; failures are emitted as
 * "onPaymentFail".
 */
package au.com.fenleno

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.adyen.checkout.adyen3ds2.Adyen3DS2Component
import com.adyen.checkout.adyen3ds2.Adyen3DS2Configuration
import com.adyen.checkout.components.ActionComponentData
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.cse.CardEncrypter
import com.adyen.checkout.cse.UnencryptedCard
import com.adyen.checkout.cse.exception.EncryptionException
import com.adyen.checkout.redirect.RedirectComponent
import com.adyen.checkout.redirect.RedirectConfiguration
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.lang.ref.WeakReference
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AdyenPayment(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * These components are created on the first action of each kind and then reused, so their
     * observers are attached only once per module instance, to observerLifecycle, which stays
     * resumed as long as the module lives, so a recreated activity does not take them away. Its
     * registry is made at first use, on the UI thread where the components are observed.
     */
    var redirectComponent: RedirectComponent? = null
    var adyen3DS2Component: Adyen3DS2Component? = null
    private val observerLifecycle = object : LifecycleOwner {
        private val registry by lazy { LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED } }
        override fun getLifecycle(): Lifecycle = registry
    }


    /**
     * Copies a JSON array element by element into a bridge array, recursing into nested objects
     * and arrays; Boolean, Int and Double keep their types, and anything else, such as a Long from
     * a large integer, is pushed as its string form, so [1, 2.5, {"k": true}] becomes pushInt 1,
     * pushDouble 2.5, pushMap {k: true}.
     */
    @Throws(JSONException::class)
    fun convertJsonToArray(jsonArray: JSONArray): WritableArray? {
        val array: WritableArray = WritableNativeArray()
        for (i in 0 until jsonArray.length()) {
            val value = jsonArray[i]
            if (value is JSONObject) {
                array.pushMap(convertJsonToMap(value))
            } else if (value is JSONArray) {
                array.pushArray(convertJsonToArray(value))
            } else if (value is Boolean) {
                array.pushBoolean(value)
            } else if (value is Int) {
                array.pushInt(value)
            } else if (value is Double) {
                array.pushDouble(value)
            } else if (value is String) {
                array.pushString(value.toString())
            } else {
                array.pushString(value.toString())
            }
        }
        return array
    }

    /**
     * Same per-key conversion as convertJsonToArray, recursing through nested values, with keys
     * written in the order the JSONObject iterator yields them.
     */
    @Throws(JSONException::class)
    fun convertJsonToMap(jsonObject: JSONObject): WritableMap? {
        val map = WritableNativeMap()
        val iterator: Iterator<String> = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = jsonObject[key]
            if (value is JSONObject) {
                map.putMap(key, convertJsonToMap(value))
            } else if (value is JSONArray) {
                map.putArray(key, convertJsonToArray(value))
            } else if (value is Boolean) {
                map.putBoolean(key, value)
            } else if (value is Int) {
                map.putInt(key, value)
            } else if (value is Double) {
                map.putDouble(key, value)
            } else if (value is String) {
                map.putString(key, value)
            } else {
                map.putString(key, value.toString())
            }
        }
        return map
    }

    /**
     * No constants are exported, so JavaScript sees an empty constants object for this module.
     */
    override fun getConstants(): Map<String, Any> {
        val constants: MutableMap<String, Any> = HashMap()
        return constants
    }

    override fun getName(): String {
        return "AdyenPayment"
    }

    /**
     * Emits through the device event emitter, so any JavaScript listener subscribed to eventName
     * receives params.
     */
    private fun sendEvent(reactContext: ReactContext, eventName: String, params: WritableMap?) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    //This is used when redirecting in the application
    //also this handles all redirects from contained browser android
    fun onNewIntent(intent: Intent?) {
        // A missing intent or one without a data URI cannot carry redirect details, so the failure
        // is reported to JavaScript instead of being passed on.
        if (intent == null || intent.data == null) {
            val data = JSONObject()
            data.put("msg", "there was an error with the data from redirect")
            data.put("error", "ERROR_REDIRECT_DATA")
            sendEvent(reactApplicationContext, "onPaymentFail", convertJsonToMap(data))
            return
        }
        // If no redirect action has run yet, the intent is dropped without any event.
        if (redirectComponent != null) {
            redirectComponent!!.handleIntent(intent)
        }
    }

    @ReactMethod
    fun encryptCard( creditCardNumber: String, creditCardExpiryMonth: String, creditCardExpiryYear: String, creditCardSecurityCode: String, promise: Promise) {
        // The bridge parameters are read-only, so they are shadowed by mutable copies; the regex
        // strips leading zeros but keeps a final digit, so "07" becomes "7" and "00" becomes "0".
        var creditCardExpiryMonth = creditCardExpiryMonth
        // A two-digit year is expected here, so "27" becomes "2027".
        var creditCardExpiryYear = creditCardExpiryYear
        //Remove the leading zeros from the month
        creditCardExpiryMonth = creditCardExpiryMonth.replaceFirst("^0+(?!$)".toRegex(), "")
        //Add 20 infront of the year to make it a 4 digit year
        creditCardExpiryYear = "20$creditCardExpiryYear"


        val unencryptedCard = UnencryptedCard.Builder()
            .setNumber(creditCardNumber)
            .setCvc(creditCardSecurityCode)
            .setExpiryMonth(
                creditCardExpiryMonth
            )
            .setExpiryYear(
                creditCardExpiryYear
            ).build()
        try {
            val publicKey = AdyenSettings.publicKey
            // Each card field is encrypted with the public key from AdyenSettings, and the four
            // encrypted strings are returned in one map.
            val encryptedCard = CardEncrypter.encryptFields(unencryptedCard, publicKey)
            val result = WritableNativeMap()
            result.putString("encryptedCardNumber", encryptedCard.encryptedCardNumber)
            result.putString("encryptedExpiryMonth",encryptedCard.encryptedExpiryMonth)
            result.putString("encryptedExpiryYear", encryptedCard.encryptedExpiryYear)
            result.putString("encryptedSecurityCode", encryptedCard.encryptedSecurityCode)
            promise.resolve(result)
        } catch (e: EncryptionException) {
            // An EncryptionException from the encryption step rejects the promise with this code
            // and the exception.
            promise.reject("INVALID_CARD_FIELDS", e)
            promise.reject("NO_PUBLIC_KEY", "Missing public key")
        }
    }



    /**
     * Wraps the component's details and paymentData as {data: {details, paymentData}} before
     * emitting it.
     */
    private fun onPaymentProvide(actionComponentData: ActionComponentData) {
        val componentData = JSONObject()
        componentData.put("details", actionComponentData.details)
        componentData.put("paymentData", actionComponentData.paymentData)
        val data = JSONObject()
        data.put("data", componentData)
        sendEvent(reactApplicationContext, "onPaymentProvide", convertJsonToMap(data))
    }
    @ReactMethod
    @Throws(JSONException::class)
    fun handleAction(actionJson: String?) {
        // A null or empty action is ignored without any event, so JavaScript gets no reply.
        if (actionJson == null || actionJson.isEmpty()) {
            return;
        }
        val activity = this.reactApplicationContext.currentActivity as FragmentActivity
        try {
            // Malformed JSON throws here, on the calling thread, and is reported as
            // "onPaymentFail" by the catch below; errors raised later inside the UI-thread block
            // are not caught by it.
            val json = JSONObject(actionJson)
            val action = Action.SERIALIZER.deserialize(json)
            // Component creation, observation and handling run on the UI thread, which the lazily
            // created lifecycle registry relies on.
            this@AdyenPayment.currentActivity!!.runOnUiThread(Runnable {
                val liveEnvironment = Environment.LIVE
                // Only the type "redirect" goes to the redirect component; every other action type
                // is given to the 3DS2 component.
                if (action.type == "redirect") {
                    val mainActivity = this.currentActivity as MainActivity
                    // A WeakReference is stored on the activity, so holding it does not keep this
                    // module from being collected.
                    mainActivity.payments = (WeakReference(this))
                    // Both components are configured with the client key from AdyenSettings and
                    // the live environment.
                    if (redirectComponent == null) {
                        val redirectConfiguration = RedirectConfiguration.Builder(
                            mainActivity.applicationContext,
                            AdyenSettings.clientKey

                        )
                            .setEnvironment(liveEnvironment)
                            .build()
                        val provider = RedirectComponent.PROVIDER
                        redirectComponent = provider.get(mainActivity, mainActivity.application, redirectConfiguration)
                        redirectComponent?.observe(observerLifecycle) {
                            // Each result the redirect component emits is forwarded to JavaScript
                            // as an "onPaymentProvide" event.
                            onPaymentProvide(it!!)
                        }
                    }
                    // The action is handled against whichever activity is current now, even though
                    // the component itself was created with the first one.
                    redirectComponent?.handleAction(this.currentActivity as FragmentActivity, action)
                } else {
                    val fragmentActivity = this@AdyenPayment.currentActivity as FragmentActivity
                    if (adyen3DS2Component == null) {
                        val configuration = Adyen3DS2Configuration.Builder(
                            fragmentActivity.applicationContext,
                            AdyenSettings.clientKey

                        )
                            .setEnvironment(liveEnvironment)
                            .build()
                        val provider =
                            Adyen3DS2Component.PROVIDER
                        adyen3DS2Component =
                            provider.get(fragmentActivity,
                                    fragmentActivity.application,
                                    configuration)
                        // 3DS2 results go through the same onPaymentProvide path as redirect
                        // results, so JavaScript gets one event shape for both.
                        adyen3DS2Component?.observe(observerLifecycle) {
                            onPaymentProvide(it)
                        }
                    }
                    adyen3DS2Component?.handleAction(this.currentActivity as FragmentActivity, action)
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
            // The parse failure is reported with a fixed message and the code ERROR_PAYMENT_DATA,
            // not the exception text.
            val data = JSONObject()
            data.put("msg", "there was an error making a payment")
            data.put("error", "ERROR_PAYMENT_DATA")
            sendEvent(reactApplicationContext, "onPaymentFail", convertJsonToMap(data))
        }
    }
}

/*
 * Wires the app into React Native. The application's host reports PaymentsPackage, and that
 * package hands the JS side the two native payment modules, each built on the same React context.
 */
package au.com.fenleno

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class MainApplication : Application(), ReactApplication {
    override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(PaymentsPackage())
    }
}

/** The app's React Native modules: AdyenPayment and AdyenGooglePay. */
class PaymentsPackage : ReactPackage {
    /**
     * A new instance of each module is made whenever React Native asks this package for its
     * modules.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(AdyenPayment(reactContext), AdyenGooglePay(reactContext))
}

package au.com.fenleno

import android.content.Intent
import com.facebook.react.ReactActivity
import java.lang.ref.WeakReference

class MainActivity : ReactActivity() {
    /**
     * Set by AdyenPayment.handleAction, so that the redirect back into the app reaches the module. It is kept with the
     * class, so a recreated activity (after a rotation while the browser is open) hands the redirect on too.
     */
    var payments: WeakReference<AdyenPayment>?
        get() = Companion.payments
        set(value) {
            // Stored in the companion, not on the instance, so it outlives this activity object.
            Companion.payments = value
        }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A cleared or unset reference drops the intent without any error.
        payments?.get()?.onNewIntent(intent)
    }

    private companion object {
        /**
         * A WeakReference, so this static holder does not keep the module or its React context
         * alive.
         */
        var payments: WeakReference<AdyenPayment>? = null
    }
}

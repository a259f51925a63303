package au.com.fenleno

import android.content.Intent
import com.facebook.react.ReactActivity
import java.lang.ref.WeakReference

class MainActivity : ReactActivity() {
    /** Set by AdyenPayment.handleAction, so that the redirect back into the app reaches the module. */
    var payments: WeakReference<AdyenPayment>? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        payments?.get()?.onNewIntent(intent)
    }
}

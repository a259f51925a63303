/*
 * Stand-in for Google Pay's wallet API (play-services-wallet, which no registry here serves). No payment is made here:
 * readiness is read off the request, and the payment sheet is an activity started for result that whoever answers it
 * (a test, or the example) ends with RESULT_OK and a PaymentData, RESULT_ERROR and a Status, or RESULT_CANCELED.
 */
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONArray
import org.json.JSONObject

object Wallet {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun getPaymentsClient(context: Context, options: WalletOptions) = PaymentsClient()

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_PRODUCTION

            fun setEnvironment(environment: Int) = apply { this.environment = environment }

            fun build() = WalletOptions(environment)
        }
    }
}

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
    const val ENVIRONMENT_TEST = 3
}

class PaymentsClient internal constructor() {
    /** Ready when the request allows at least one card network. */
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> {
        val methods = JSONObject(request.json).optJSONArray("allowedPaymentMethods") ?: JSONArray()
        val ready = (0 until methods.length()).any {
            val networks = methods.getJSONObject(it).optJSONObject("parameters")?.optJSONArray("allowedCardNetworks")
            (networks?.length() ?: 0) > 0
        }
        return Tasks.forResult(ready)
    }

    /** Pays nothing: the task asks for the payment sheet, which AutoResolveHelper.resolveTask opens. */
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> = Tasks.forException(SheetRequired(request.toJson()))

    internal class SheetRequired(val requestJson: String) : Exception("The payment sheet decides")
}

class IsReadyToPayRequest private constructor(internal val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = IsReadyToPayRequest(json)
    }
}

class PaymentDataRequest private constructor(private val json: String) {
    fun toJson() = json

    companion object {
        @JvmStatic
        fun fromJson(json: String) = PaymentDataRequest(json)
    }
}

class PaymentData private constructor(private val json: String) {
    fun toJson() = json

    fun putIntoIntent(intent: Intent) {
        intent.putExtra(EXTRA_PAYMENT_DATA, json)
    }

    companion object {
        private const val EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun fromJson(json: String) = PaymentData(json)

        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = intent.getStringExtra(EXTRA_PAYMENT_DATA)?.let(::PaymentData)
    }
}

object AutoResolveHelper {
    const val RESULT_ERROR = 1

    /** The payment sheet's intent action, and its extra with the request's JSON. */
    const val ACTION_PAYMENT_SHEET = "com.google.android.gms.wallet.PAYMENT_SHEET"
    const val EXTRA_PAYMENT_DATA_REQUEST = "com.google.android.gms.wallet.PaymentDataRequest"
    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    /** Opens the payment sheet that the task asks for; its answer comes to the activity's onActivityResult. */
    @JvmStatic
    fun resolveTask(task: Task<*>, activity: Activity, requestCode: Int) {
        // Only a task from loadPaymentData works here, since its exception is cast; Google's
        // helper also takes tasks that succeeded.
        val sheet = task.exception as PaymentsClient.SheetRequired
        val intent = Intent(ACTION_PAYMENT_SHEET).putExtra(EXTRA_PAYMENT_DATA_REQUEST, sheet.requestJson)
        @Suppress("DEPRECATION")
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun putStatusIntoIntent(intent: Intent, status: Status) {
        intent.putExtra(EXTRA_STATUS, status)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getStatusFromIntent(intent: Intent?): Status? = intent?.getParcelableExtra(EXTRA_STATUS)
}

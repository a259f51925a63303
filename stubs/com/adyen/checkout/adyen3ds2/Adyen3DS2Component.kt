/*
 * Stand-in for Adyen's 3DS2 action component (adyen3ds2), whose served build pulls in the published 3DS2 SDK and needs
 * the card issuer's 3DS servers. It answers each 3DS2 action at once through its observers: a fingerprint with a
 * "threeds2.fingerprint" detail, a challenge with a "threeds2.challengeResult" whose transStatus is "N" (not
 * authenticated) unless a test sets challengeTransStatus.
 */
package com.adyen.checkout.adyen3ds2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.adyen.checkout.components.ActionComponentProvider
import com.adyen.checkout.components.base.BaseActionComponent
import com.adyen.checkout.components.base.BaseConfigurationBuilder
import com.adyen.checkout.components.base.Configuration
import com.adyen.checkout.components.base.lifecycle.viewModelFactory
import com.adyen.checkout.components.model.payments.response.Action
import com.adyen.checkout.components.model.payments.response.Threeds2ChallengeAction
import com.adyen.checkout.components.model.payments.response.Threeds2FingerprintAction
import java.util.Base64
import java.util.UUID
import org.json.JSONObject

class Adyen3DS2Configuration private constructor(builder: Builder) :
    Configuration(builder.builderShopperLocale, builder.builderEnvironment, builder.builderClientKey) {

    class Builder(context: Context, clientKey: String) : BaseConfigurationBuilder<Adyen3DS2Configuration>(context, clientKey) {
        override fun buildInternal() = Adyen3DS2Configuration(this)
    }
}

class Adyen3DS2Component(
    savedStateHandle: SavedStateHandle,
    application: Application,
    configuration: Adyen3DS2Configuration,
) : BaseActionComponent<Adyen3DS2Configuration>(savedStateHandle, application, configuration) {

    override fun canHandleAction(action: Action) = PROVIDER.canHandleAction(action)

    /**
     * The activity and the action's token are not used here. The real component passes the token
     * to the 3DS2 SDK, which collects the device fingerprint or shows the issuer's challenge
     * screen before it gives any details.
     */
    override fun handleActionInternal(activity: Activity, action: Action) {
        val details = if (action.type == Threeds2FingerprintAction.ACTION_TYPE) {
            JSONObject().put("threeds2.fingerprint", encode(JSONObject().put("sdkTransID", UUID.randomUUID().toString())))
        } else {
            JSONObject().put("threeds2.challengeResult", encode(JSONObject().put("transStatus", challengeTransStatus)))
        }
        notifyDetails(details)
    }

    private fun encode(json: JSONObject) = Base64.getEncoder().encodeToString(json.toString().toByteArray())

    companion object {
        @JvmField
        val PROVIDER: ActionComponentProvider<Adyen3DS2Component, Adyen3DS2Configuration> = Provider()

        @JvmStatic
        var challengeTransStatus = "N"
    }

    private class Provider : ActionComponentProvider<Adyen3DS2Component, Adyen3DS2Configuration> {
        override fun <T> get(owner: T, application: Application, configuration: Adyen3DS2Configuration): Adyen3DS2Component
            where T : SavedStateRegistryOwner, T : ViewModelStoreOwner = get(owner, owner, application, configuration, null)

        override fun get(
            savedStateRegistryOwner: SavedStateRegistryOwner,
            viewModelStoreOwner: ViewModelStoreOwner,
            application: Application,
            configuration: Adyen3DS2Configuration,
            defaultArgs: Bundle?,
        ): Adyen3DS2Component {
            val factory = viewModelFactory(savedStateRegistryOwner, defaultArgs) { Adyen3DS2Component(it, application, configuration) }
            return ViewModelProvider(viewModelStoreOwner, factory).get(Adyen3DS2Component::class.java)
        }

        override fun requiresConfiguration() = true

        override fun canHandleAction(action: Action) = action.type in supportedActionTypes

        override fun requiresView(action: Action) = false

        override fun getSupportedActionTypes() = listOf(Threeds2FingerprintAction.ACTION_TYPE, Threeds2ChallengeAction.ACTION_TYPE)

        override fun providesDetails() = true
    }
}

/* Stand-in for React Native's DeviceEventManagerModule: the emitter interface that native modules send events through. */
package com.facebook.react.modules.core

class DeviceEventManagerModule {
    /**
     * A fun interface here, not a JavaScriptModule.
     */
    fun interface RCTDeviceEventEmitter {
        fun emit(eventName: String, data: Any?)
    }
}

package com.adyen.threeds2.internal.deviceinfo.parameter

/** One value that the SDK reads off the device. */
abstract class DeviceParameter {
    /**
     * Each subclass gives its value as one of the sealed DeviceParameterResult kinds.
     */
    abstract val deviceParameterResult: DeviceParameterResult
}

/*
 * Stand-in for React Native's bridge (react-android), whose native code can't load on a desktop JVM:
 * the bridge types that the app's modules use, with plain Java maps and lists for JS values.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import java.util.concurrent.CopyOnWriteArrayList

/** Marks a module method that JS may call. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

/** What JS gets back from a method that returns a Promise. */
interface Promise {
    fun resolve(value: Any?)

    fun reject(code: String, throwable: Throwable?)

    fun reject(code: String, message: String?)
}

interface ReadableArray {
    fun toArrayList(): ArrayList<Any?>
}

interface ReadableMap {
    fun getArray(name: String): ReadableArray?

    fun getBoolean(name: String): Boolean

    fun getString(name: String): String?
}

interface WritableArray : ReadableArray {
    fun pushMap(map: ReadableMap?)

    fun pushArray(array: ReadableArray?)

    fun pushBoolean(value: Boolean)

    fun pushInt(value: Int)

    fun pushDouble(value: Double)

    fun pushString(value: String?)
}

interface WritableMap : ReadableMap {
    fun putMap(key: String, value: ReadableMap?)

    fun putArray(key: String, value: ReadableArray?)

    fun putBoolean(key: String, value: Boolean)

    fun putInt(key: String, value: Int)

    fun putDouble(key: String, value: Double)

    fun putString(key: String, value: String?)
}

/** A JS array, held as a plain list. */
class WritableNativeArray : ArrayList<Any?>(), WritableArray {
    override fun toArrayList() = ArrayList(this)

    override fun pushMap(map: ReadableMap?) { add(map) }

    override fun pushArray(array: ReadableArray?) { add(array) }

    override fun pushBoolean(value: Boolean) { add(value) }

    override fun pushInt(value: Int) { add(value) }

    override fun pushDouble(value: Double) { add(value) }

    override fun pushString(value: String?) { add(value) }
}

/** A JS object, held as a plain map. */
class WritableNativeMap : LinkedHashMap<String, Any?>(), WritableMap {
    override fun getArray(name: String) = get(name) as ReadableArray?

    override fun getBoolean(name: String) = get(name) as Boolean

    override fun getString(name: String) = get(name) as String?

    override fun putMap(key: String, value: ReadableMap?) { put(key, value) }

    override fun putArray(key: String, value: ReadableArray?) { put(key, value) }

    override fun putBoolean(key: String, value: Boolean) { put(key, value) }

    override fun putInt(key: String, value: Int) { put(key, value) }

    override fun putDouble(key: String, value: Double) { put(key, value) }

    override fun putString(key: String, value: String?) { put(key, value) }
}

interface ActivityEventListener {
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)

    fun onNewIntent(intent: Intent?)
}

interface NativeModule {
    fun getName(): String
}

/** The app's React context: its current activity, the listeners to that activity, and the JS event emitter. */
open class ReactContext(base: Context) : ContextWrapper(base) {
    /**
     * Held strongly in this stub; React Native's ReactContext keeps the current activity through a
     * weak reference.
     */
    var currentActivity: Activity? = null
    private val activityEventListeners = CopyOnWriteArrayList<ActivityEventListener>()
    private val deviceEventListeners = mutableMapOf<String, MutableList<(Any?) -> Unit>>()
    private val emitter = RCTDeviceEventEmitter { eventName, data ->
        deviceEventListeners[eventName].orEmpty().forEach { it(data) }
    }

    fun addActivityEventListener(listener: ActivityEventListener) {
        activityEventListeners.add(listener)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        activityEventListeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
    }

    fun onNewIntent(intent: Intent) {
        activityEventListeners.forEach { it.onNewIntent(intent) }
    }

    /** The JS side's DeviceEventEmitter.addListener(eventName, listener). */
    fun addDeviceEventListener(eventName: String, listener: (Any?) -> Unit) {
        deviceEventListeners.getOrPut(eventName) { mutableListOf() }.add(listener)
    }

    /** The JS modules that native code calls; here only the device event emitter. */
    fun <T> getJSModule(type: Class<T>): T = type.cast(emitter)
}

class ReactApplicationContext(context: Context) : ReactContext(context)

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule {
    val currentActivity: Activity?
        get() = reactApplicationContext.currentActivity

    open fun getConstants(): Map<String, Any>? = null
}

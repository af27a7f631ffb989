package com.pelbedex.easyandroid.kotlin

import android.content.Context
import kotlin.reflect.KProperty

/**
 * A system service looked up by its class, as systemService<K>() makes it: get() asks the context
 * each time, and it serves as a property delegate (`val alarms by systemService<AlarmManager>()`).
 * Throws IllegalStateException when the context has no service of that class.
 */
class SystemService<K : Any>(private val context: Context, private val serviceClass: Class<K>) {

    fun get(): K = context.getSystemService(serviceClass)
            ?: throw IllegalStateException("no system service of class " + serviceClass.name)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): K = get()
}

package com.pelbedex.easyandroid.kotlin

import android.content.res.Resources
import android.graphics.drawable.Drawable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/*
 * Property delegates made by colorResource(), dimenResource(), drawableResource(), intResource(),
 * intArrayResource(), stringResource() and stringArrayResource(): each holds the deferred
 * Resources lookup (futureResources()) and the resource id, and reads the value on every access,
 * so a delegate can be declared before the owner has resources and read once it has them.
 */

class ColorResourceDelegate(private val resources: () -> Resources, private val id: Int) : ReadOnlyProperty<Any?, Int> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Int = resources().getColor(id)
}

/** In whole pixels, as dimenRes() reads it. */
class DimenResourceDelegate(private val resources: () -> Resources, private val id: Int) : ReadOnlyProperty<Any?, Int> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Int = resources().getDimensionPixelSize(id)
}

class DrawableResourceDelegate(private val resources: () -> Resources, private val id: Int) : ReadOnlyProperty<Any?, Drawable> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Drawable = resources().getDrawable(id)
}

class IntResourceDelegate(private val resources: () -> Resources, private val id: Int) : ReadOnlyProperty<Any?, Int> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Int = resources().getInteger(id)
}

class IntArrayResourceDelegate(private val resources: () -> Resources, private val id: Int) : ReadOnlyProperty<Any?, IntArray> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): IntArray = resources().getIntArray(id)
}

class StringResourceDelegate(private val resources: () -> Resources, private val id: Int) : ReadOnlyProperty<Any?, String> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String = resources().getString(id)
}

class StringArrayResourceDelegate(private val resources: () -> Resources, private val id: Int) : ReadOnlyProperty<Any?, Array<String>> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Array<String> = resources().getStringArray(id)
}

/*
 * Helpers that build explicit Intents for a reified Activity, Service or Context class and either
 * start them or return them. Overloads add extras through putExtras and replace the flag word with
 * setFlags, so the flags passed in are the only flags set. Activity starts from a Service default
 * to FLAG_ACTIVITY_NEW_TASK, which Android requires outside an Activity context.
 */
package com.pelbedex.easyandroid.kotlin

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * ORs the first flag with every extra one, e.g. flags(1, 4, 16) gives 21; the receiver is ignored,
 * so it can be called on anything, including null.
 */
fun Any?.flags(flag:Int, vararg flags:Int):Int{
    var orFlags:Int = flag

    for( i in flags){
        orFlags = orFlags or i
    }

    return orFlags
}

inline fun <reified T: Activity> Activity.startActivity(){
    this.startActivity(Intent(this, T::class.java))
}

/**
 * flags replaces the Intent's whole flag word; combine several with flags() above.
 */
inline fun <reified T: Activity> Activity.startActivity(flags:Int){
    this.startActivity(Intent(this, T::class.java).apply {
        this.setFlags(flags)
    })
}

inline fun <reified T: Activity> Activity.startActivity(extras:Bundle){
    this.startActivity(Intent(this, T::class.java).apply {
        if(extras != null) this.putExtras(extras)
        this.setFlags(0)
    })
}

inline fun <reified T: Activity> Activity.startActivity(extras:Bundle, flags:Int){
    this.startActivity(Intent(this, T::class.java).apply {
        if(extras != null) this.putExtras(extras)
        this.setFlags(flags)
    })
}

/**
 * requestCode comes back in the caller's onActivityResult to tell which launch returned.
 */
inline fun <reified T: Activity> Activity.startActivityForResult(requestCode:Int){
    this.startActivityForResult(Intent(this, T::class.java), requestCode)
}

inline fun <reified T: Activity> Activity.startActivityForResult(requestCode:Int, flags:Int){
    this.startActivityForResult(Intent(this, T::class.java).apply {
        this.setFlags(flags)
    }, requestCode)
}

inline fun <reified T: Activity> Activity.startActivityForResult(requestCode:Int, extras:Bundle){
    this.startActivityForResult(Intent(this, T::class.java).apply {
        if(extras != null) this.putExtras(extras)
        this.setFlags(0)
    }, requestCode)
}

inline fun <reified T: Activity> Activity.startActivityForResult(requestCode: Int, extras:Bundle, flags: Int) {
    this.startActivityForResult(Intent(this, T::class.java).apply {
        if(extras != null) this.putExtras(extras)
        this.setFlags(flags)
    }, requestCode)
}

inline fun <reified T:Activity>Service.startActivity(){
    this.startActivity(Intent(this, T::class.java).apply {
        this.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}

/**
 * setFlags replaces all flags, so unlike the overload above this sends FLAG_ACTIVITY_NEW_TASK only
 * when flags includes it.
 */
inline fun <reified T:Activity>Service.startActivity(flags:Int){
    this.startActivity(Intent(this, T::class.java).apply {
        this.setFlags(flags)
    })
}

inline fun <reified T:Activity>Service.startActivity(extras:Bundle){
    this.startActivity(Intent(this, T::class.java).apply {
        if(extras != null) this.putExtras(extras)
        this.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}

inline fun <reified T:Activity>Service.startActivity(extras:Bundle, flags:Int){
    this.startActivity(Intent(this, T::class.java).apply {
        if(extras != null) this.putExtras(extras)
        this.setFlags(flags)
    })
}

/**
 * Runs through Context.startService, so any Activity, Service or other Context can launch the
 * service.
 */
inline fun <reified T: Service> Context.startService(){
    this.startService(Intent(this, T::class.java))
}

inline fun <reified T: Service> Context.startService(flags:Int){
    this.startService(Intent(this, T::class.java).apply {
        this.setFlags(flags)
    })
}

inline fun <reified T: Service> Context.startService(extras:Bundle){
    this.startService(Intent(this, T::class.java).apply {
        if(extras != null) this.putExtras(extras)
        this.setFlags(0)
    })
}

inline fun <reified T: Service> Context.startService(extras:Bundle, flags:Int){
    this.startService(Intent(this, T::class.java).apply {
        if(extras != null) this.putExtras(extras)
        this.setFlags(flags)
    })
}

/**
 * Returns the Intent without starting it, for use with startActivity, PendingIntent or similar.
 */
inline fun <reified T: Context> Context.intent()
        = Intent(this, T::class.java)

/**
 * A null flags leaves the new Intent's flags untouched; in the overloads below, extras and flags
 * are each skipped independently when null.
 */
inline fun <reified T: Context> Context.intent(flags:Int?)
        = Intent(this, T::class.java).apply {
    if(flags != null) this.setFlags(flags)
}

inline fun <reified T: Context> Context.intent(extras:Bundle?)
        = Intent(this, T::class.java).apply {
    if(extras != null) this.putExtras(extras)
    this.setFlags(0)
}

inline fun <reified T: Context> Context.intent(extras:Bundle?, flags:Int?)
        = Intent(this, T::class.java).apply {
    if(extras != null) this.putExtras(extras)
    if(flags != null) this.setFlags(flags)
}

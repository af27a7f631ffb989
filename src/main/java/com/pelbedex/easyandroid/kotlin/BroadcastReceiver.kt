/*
 * Wraps a lambda in an anonymous BroadcastReceiver; onReceive asserts both arguments non-null, so
 * a null context or intent throws before the lambda runs.
 */
package com.pelbedex.easyandroid.kotlin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

fun broadcastReceiver(init:(context:Context, intent:Intent)->Unit):BroadcastReceiver{
    val receiver = object:BroadcastReceiver(){
        override fun onReceive(context:Context?, intent:Intent?) {
            init(context!!, intent!!)
        }
    }
    return receiver
}

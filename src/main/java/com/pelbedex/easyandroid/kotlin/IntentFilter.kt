/*
 * Builds an IntentFilter and lets the lambda configure it before returning it.
 */
package com.pelbedex.easyandroid.kotlin

import android.content.IntentFilter

inline fun intentFilter(body: IntentFilter.()->Unit):IntentFilter{
    val intentFilter = IntentFilter()
    intentFilter.body()
    return intentFilter
}

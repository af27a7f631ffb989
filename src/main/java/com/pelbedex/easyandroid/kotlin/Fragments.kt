/*
 * Looks up fragments by id or tag; on a FragmentActivity, the more specific support-library
 * overloads win over the platform Activity ones.
 */
package com.pelbedex.easyandroid.kotlin

import android.app.Activity
import android.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * The manager returns a platform type; declaring a non-null Fragment makes Kotlin check it, so an
 * unmatched id throws instead of returning null.
 */
inline fun Activity.findFragmentById(fragmentId:Int):Fragment {
    return fragmentManager.findFragmentById(fragmentId)
}

inline fun Activity.findFragmentByTag(fragmentTag:String):Fragment {
    return fragmentManager.findFragmentByTag(fragmentTag)
}

inline fun FragmentActivity.findFragmentById(fragmentId:Int):android.support.v4.app.Fragment {
    return supportFragmentManager.findFragmentById(fragmentId)
}

inline fun FragmentActivity.findFragmentByTag(fragmentTag:String):android.support.v4.app.Fragment {
    return supportFragmentManager.findFragmentByTag(fragmentTag)
}

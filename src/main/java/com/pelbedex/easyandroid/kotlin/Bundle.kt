/*
 * Builder helpers mirroring Bundle's constructors: each creates the Bundle, runs the lambda with
 * it as receiver to fill it, and returns that same Bundle.
 */
package com.pelbedex.easyandroid.kotlin

import android.os.Bundle

inline fun Bundle(body: Bundle.()->Unit):Bundle{
    val bundle = Bundle()
    bundle.body()
    return bundle
}

/**
 * loader is the ClassLoader the Bundle uses when unmarshalling Parcelable values.
 */
inline fun Bundle(loader:ClassLoader, body:Bundle.()->Unit):Bundle{
    val bundle = Bundle(loader)
    bundle.body()
    return bundle
}

inline fun Bundle(capacity:Int, body: Bundle.()->Unit):Bundle{
    val bundle = Bundle(capacity)
    bundle.body()
    return bundle
}

inline fun Bundle(b:Bundle, body: Bundle.()->Unit):Bundle{
    val bundle = Bundle(b)
    bundle.body()
    return bundle
}

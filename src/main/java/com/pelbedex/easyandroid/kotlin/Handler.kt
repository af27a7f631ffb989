/*
 * Lambda-friendly Handler helpers: the post variants wrap the lambda in a Runnable and return
 * Handler's own Boolean, which is false when the message queue rejects it.
 */
package com.pelbedex.easyandroid.kotlin

import android.os.Handler
import android.os.Message

fun Handler.post(action:()->Unit):Boolean{
    return post(Runnable(action))
}

fun Handler.postAtFrontOfQueue(action:()->Unit):Boolean{
    return postAtFrontOfQueue(Runnable(action))
}

fun Handler.postAtTime(timeAtMillis:Long, action:()->Unit):Boolean {
    return postAtTime(Runnable(action), timeAtMillis)
}

fun Handler.postDelayed(delayTimeMillis:Long, action:()->Unit):Boolean {
    return postDelayed(Runnable(action), delayTimeMillis)
}

/**
 * Handler(Callback) attaches to the calling thread's Looper; returning true marks a message
 * handled, while false lets Handler.handleMessage run too.
 */
fun handler(handleMessage:(msg:Message)->Boolean):Handler {
    return Handler(object : Handler.Callback {
        override fun handleMessage(msg:Message) = handleMessage(msg)
    })
}

/*
 * Stand-in for SimpleFacebook's com.sromku.simple.fb.listeners.OnPublishListener (not served):
 * callbacks of a publish, each doing nothing unless overridden.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener {
    public void onComplete(String postId) {
    }

    public void onFail(String reason) {
    }

    public void onException(Throwable throwable) {
    }

    public void onThinking() {
    }
}

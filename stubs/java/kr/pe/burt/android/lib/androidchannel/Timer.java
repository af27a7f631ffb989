// Stand-in for the AndroidChannel library's Timer (kr.pe.burt.android.lib.androidchannel), which
// is not served: a repeating ticker on a Handler of the main looper, with the members the app calls.
package kr.pe.burt.android.lib.androidchannel;

import android.os.Handler;
import android.os.Looper;

public class Timer {

    public interface OnTimer {
        void onTime(Timer timer);
    }

    private final long mInterval;
    private final OnTimer mOnTimer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAlive = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mAlive) return;
            mOnTimer.onTime(Timer.this);
            if (mAlive) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    /**
     * @param interval milliseconds between two ticks (the first tick comes one interval after start)
     */
    public Timer(long interval, OnTimer onTimer) {
        mInterval = interval;
        mOnTimer = onTimer;
    }

    public void start() {
        if (mAlive) return;
        mAlive = true;
        mHandler.postDelayed(mTick, mInterval);
    }

    public void stop() {
        mAlive = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean isAlive() {
        return mAlive;
    }
}

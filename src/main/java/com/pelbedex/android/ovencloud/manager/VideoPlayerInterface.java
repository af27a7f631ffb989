/*
 * Contract for a lifecycle-aware video player. Call init with a Context, then prepare a Video,
 * forward the host's start, stop, resume, pause and destroy callbacks, and control playback with
 * play, stop, seek and fastplay.
 */
package com.pelbedex.android.ovencloud.manager;

import android.content.Context;

import com.pelbedex.android.ovencloud.models.Video;

public interface VideoPlayerInterface
{
    public void init(Context context);

    public void prepare(Video video);

    public void onStart();
    public void onStop();
    public void onResume();
    public void onPause();
    public void onDestroy();

    public void play();
    public void stop();
    public void seek(int position);
    public void fastplay();
}

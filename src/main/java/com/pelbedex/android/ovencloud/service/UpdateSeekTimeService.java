/*
 * Saves a new playback position for a content item in the local VideoSeekTime table. It runs on
 * the service worker thread when UpdateSeekTimeService_ dispatches the updateSeekTime action.
 */
package com.pelbedex.android.ovencloud.service;

import android.app.IntentService;
import android.content.Intent;

import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.models.VideoSeekTime;
import com.pelbedex.android.ovencloud.models.VideoSeekTimeDao;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;

@EIntentService
public class UpdateSeekTimeService extends IntentService {

    @App
    OvenCloudApp mApp;

    public UpdateSeekTimeService() {
        super("UpdateSeekTimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @ServiceAction
    public void updateSeekTime(Number contentId, long seektime) {

        // Content ids are compared as their toString form, so an Integer 42 and a Long 42 both
        // match "42". Only the first matching row is updated, and no row is inserted when none
        // matches.
        List<VideoSeekTime> videoSeekTimeList = mApp.getVideoSeekTimeDao().queryBuilder().where(VideoSeekTimeDao.Properties.ContentId.eq(contentId.toString())).list();
        if (videoSeekTimeList.size() > 0) {
            VideoSeekTime videoSeekTime = videoSeekTimeList.get(0);
            videoSeekTime.setSeektime(seektime);
            mApp.getVideoSeekTimeDao().update(videoSeekTime);
        }

    }

}

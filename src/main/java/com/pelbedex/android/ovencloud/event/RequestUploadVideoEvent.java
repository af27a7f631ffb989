package com.pelbedex.android.ovencloud.event;

/**
 * Asks the main screen to upload a local video file into the named playlist.
 */
public class RequestUploadVideoEvent {
    public RequestUploadVideoEvent(String uploadPlayListName, String videoFilePath) {
        this.uploadPlayListName = uploadPlayListName;
        this.videoFilePath = videoFilePath;
    }

    public String uploadPlayListName;
    public String videoFilePath;
}

package com.pelbedex.android.ovencloud.event;

/**
 * Asks the screen holding the upload button to upload a local video file into the named folder.
 */
public class RequestUploadVideoEvent {
    public String uploadPlayListName;
    public String videoFilePath;

    public RequestUploadVideoEvent(String uploadPlayListName, String videoFilePath) {
        this.uploadPlayListName = uploadPlayListName;
        this.videoFilePath = videoFilePath;
    }
}

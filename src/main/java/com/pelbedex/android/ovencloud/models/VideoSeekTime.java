package com.pelbedex.android.ovencloud.models;

/**
 * Entity mapped to table VIDEO_SEEK_TIME: the last playback position (ms) saved for one content
 * id. The content id is kept as text, the form in which VideoCell writes it.
 */
public class VideoSeekTime {

    private Long id;
    private String contentId;
    private Long seektime;

    public VideoSeekTime(Long id, String contentId, Long seektime) {
        this.id = id;
        this.contentId = contentId;
        this.seektime = seektime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public Long getSeektime() {
        return seektime;
    }

    public void setSeektime(Long seektime) {
        this.seektime = seektime;
    }

}

package com.pelbedex.converter.subtitles.vo;

/**
 * One cue: an optional identifier (the SRT number or WebVTT cue id), start and end in
 * milliseconds, and its text with lines joined by "\n".
 */
public class BaseCueLine {
    private String title;
    private long startTime;
    private long endTime;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Adds one more paragraph of text on a new line, e.g. "Hi" then "Bye" gives "Hi\nBye".
     */
    public void appendText(String text) {
        if (this.text == null) {
            this.text = text;
        } else {
            this.text += "\n" + text;
        }
    }
}

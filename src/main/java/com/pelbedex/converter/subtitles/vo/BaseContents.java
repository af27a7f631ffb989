package com.pelbedex.converter.subtitles.vo;

import com.pelbedex.converter.subtitles.converter.SubtitlesType;

import java.util.List;

/**
 * Parsed subtitles: the format they were read from and their cues in file order.
 */
public class BaseContents {
    private SubtitlesType srcType;
    private List<BaseCueLine> cue;

    public void setSrcType(SubtitlesType srcType) {
        this.srcType = srcType;
    }

    public List<BaseCueLine> getCue() {
        return cue;
    }

    public void setCue(List<BaseCueLine> cue) {
        this.cue = cue;
    }
}

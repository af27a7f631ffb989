/*
 * Holds one video's metadata and exposes checks over its transcodes, captions, thumbnails and
 * permission string, plus Android Parcel support. Resolution lookups scan the transcode list for a
 * finished entry of that resolution, and hasQuality and getQuality map the integers 2, 1 and 0
 * onto 1080p, 720p and 480p. Parceling writes a fixed field order that the private Parcel
 * constructor must read back in exactly the same order.
 */
package com.pelbedex.android.ovencloud.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelbedex.android.ovencloud.libs.smi.WEBVTT;

import java.util.ArrayList;
import java.util.List;

public class Video implements Parcelable {

    public Number content_id;
    public List<String> tags;
    public String media_type;
    public String title;
    public String file_name;
    public Number file_size;
    public Number last_stop_position;
    public Number duration;
    public Number thumbnail_content_id;
    public Number playlist_id;

    public String state;
    public Number progress;

    public Number reg_date;

    public List<Transcode> transcodes;
    public List<Caption> captions;

    public List<String> thumbnails_url;

    // For check isPivot or not.
    public boolean isPivotVideo = false;

    public String videoStreamingURL;

    public boolean exceedStorage;

    /**
     * Defaults to "ALL", so a freshly built Video passes both hasUploadPermission and
     * hasAllPermission.
     */
    public String permission = "ALL";

    // Paging state.
    public boolean has_next_video = false;
    public boolean has_prev_video = false;

    /**
     * Not written by writeToParcel, so a Video rebuilt from a Parcel has this as null.
     */
    public WEBVTT videoCaptionManager;

    /**
     * Zeroes every Number field so hashCode and getLastStopPosition can call methods on them; the
     * list and string fields stay null.
     */
    public Video () {
        content_id = 0;
        file_size = 0;
        duration = 0;
        last_stop_position = 0;
        progress = 0;
        reg_date = 0;
        thumbnail_content_id = 0;
        playlist_id = 0;

        isPivotVideo = false;
        has_next_video = false;
        has_prev_video = false;
    }

    @Override
    public int hashCode() {
        // Joins the string forms, e.g. id 12, name "a.mp4", size 300 gives "12a.mp4300"; a null
        // file_name becomes "null".
        String mergedHash = content_id.toString() + file_name + file_size.toString();
        return mergedHash.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        boolean isSame = true;

        if (!(object instanceof Video)) {
            isSame = false;
        } else if (object != this) {
            Video other = (Video)object;

            // Equality is decided only by matching hashCode, so two Videos with the same id, file
            // name and size compare equal.
            if (this.hashCode() != other.hashCode()) {
                isSame = false;
            }
        }

        return isSame;
    }

    public boolean hasThumbnails() {
        return thumbnails_url != null && thumbnails_url.size() > 0;
    }

    public boolean hasTranscodingError () {
        if (this.transcodes == null || this.transcodes.size() == 0) {
            return false;
        }

        for (Transcode t : this.transcodes) {
            // Matches "failed" in any case; a null state on a transcode would throw here.
            if (t.state.equalsIgnoreCase("failed")) {
                return true;
            }
        }
        return false;
    }

    public boolean isTranscoding () {
        if (this.transcodes == null || this.transcodes.size() == 0) {
            return false;
        }

        // With a non-empty list, the video counts as transcoding until at least one transcode is
        // complete.
        return !hasCompleteTranscodes();
    }

    public long get480ContentId() {
        if (this.transcodes == null || this.transcodes.size() == 0) {
            return 0L;
        }

        for (Transcode t : this.transcodes) {
            // Returns the first 480p entry whose progress is exactly 100; 0 means none is ready.
            if (t.resolution.equalsIgnoreCase("480p") && t.progress != null && t.progress.intValue() == 100) {
                return t.content_id.longValue();
            }
        }
        return 0L;
    }

    public long get720ContentId() {
        if (this.transcodes == null || this.transcodes.size() == 0) {
            return 0L;
        }

        for (Transcode t : this.transcodes) {
            if (t.resolution.equalsIgnoreCase("720p") && t.progress != null && t.progress.intValue() == 100) {
                return t.content_id.longValue();
            }
        }
        return 0L;
    }

    public long get1080ContentId() {
        if (this.transcodes == null || this.transcodes.size() == 0) {
            return 0L;
        }

        for (Transcode t : this.transcodes) {
            if (t.resolution.equalsIgnoreCase("1080p") && t.progress != null && t.progress.intValue() == 100) {
                return t.content_id.longValue();
            }
        }
        return 0L;
    }


    public String getThumbnail(int index) {
        // Returns null for any index at or past the list size; a negative index still reaches get
        // and throws.
        if (thumbnails_url == null || thumbnails_url.size() <= index) {
            return null;
        } else {
            return thumbnails_url.get(index);
        }
    }

    public boolean hasCaption() {
        if (this.captions == null || this.captions.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    public Caption getCaptionAtIndex(int index) {
        // No bounds or null check, so callers should check hasCaption first.
        return captions.get(index);
    }

    /**
     * Iterates transcodes without a null check, so callers must ensure the list is non-null, as
     * isTranscoding does.
     */
    public boolean hasCompleteTranscodes() {
        for (Transcode t : this.transcodes) {
            // A transcode counts as complete only with a non-zero content id and progress exactly
            // 100.
            if (t.content_id != null && t.content_id.longValue() != 0 && t.progress != null && t.progress.intValue() == 100) {
                return true;
            }
        }
        return false;
    }

    public int getLastStopPosition() {
        return last_stop_position.intValue();
    }


    public boolean hasReadPermission() {
        return true;
    }

    public boolean hasUploadPermission() {
        return "ALL".equals(permission) || "UPLOAD".equals(permission);
    }

    public boolean hasAllPermission() {
        return "ALL".equals(permission);
    }




    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Numbers go through writeSerializable because the field type is the abstract Number, so
        // the concrete subclass survives the round trip.
        dest.writeSerializable(this.content_id);
        dest.writeList(this.tags);
        dest.writeString(this.media_type);
        dest.writeString(this.title);
        dest.writeString(this.file_name);
        dest.writeSerializable(this.file_size);
        dest.writeSerializable(this.last_stop_position);
        dest.writeSerializable(this.duration);
        dest.writeString(this.state);
        dest.writeSerializable(this.progress);
        dest.writeSerializable(this.reg_date);
        dest.writeSerializable(this.thumbnail_content_id);
        dest.writeList(this.transcodes);
        dest.writeList(this.captions);
        dest.writeList(this.thumbnails_url);
        // Booleans are stored as ints 1 or 0 and read back as non-zero checks.
        dest.writeInt(this.isPivotVideo ? 1 : 0);
        dest.writeString(this.videoStreamingURL);
        dest.writeInt(this.exceedStorage ? 1 : 0);
        dest.writeString(this.permission);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {

        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }

    };

    /**
     * Reads fields in the same order writeToParcel wrote them; playlist_id is set to 0 and the
     * paging flags keep their defaults because none of them is parceled.
     */
    private Video(Parcel in) {
        this.playlist_id = 0;
        this.content_id = (Number) in.readSerializable();
        // Lists are created empty before readList fills them, so after unparceling they are never
        // null even if the original was.
        this.tags = new ArrayList<String>();
        in.readList(this.tags, String.class.getClassLoader());
        this.media_type = in.readString();
        this.title = in.readString();
        this.file_name = in.readString();
        this.file_size = (Number) in.readSerializable();
        this.last_stop_position = (Number) in.readSerializable();
        this.duration = (Number) in.readSerializable();
        this.state = in.readString();
        this.progress = (Number) in.readSerializable();
        this.reg_date = (Number) in.readSerializable();
        this.thumbnail_content_id = (Number) in.readSerializable();
        this.transcodes = new ArrayList<Transcode>();
        in.readList(this.transcodes, Transcode.class.getClassLoader());
        this.captions = new ArrayList<Caption>();
        in.readList(this.captions, Caption.class.getClassLoader());
        this.thumbnails_url = new ArrayList<String>();
        in.readList(this.thumbnails_url, String.class.getClassLoader());
        this.isPivotVideo = (in.readInt() != 0);
        this.videoStreamingURL = in.readString();
        this.exceedStorage = (in.readInt() != 0);
        this.permission = in.readString();
    }

    /**
     * Check if a certain quality is exist or not.
     **/
    public boolean hasQuality(int qualitySize) {
        // Values other than 0, 1 or 2 fall through to false.
        if (qualitySize == 2) {
            if (get1080ContentId() != 0) {
                return true;
            }
        } else if (qualitySize == 1) {
            if (get720ContentId() != 0) {
                return true;
            }
        } else if (qualitySize == 0) {
            if (get480ContentId() != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the highest quality you can
     **/
    public Quality getQuality(int maxQuality) {
        // Steps down one level each time the requested quality is missing; e.g. maxQuality 2 with
        // only a finished 720p transcode of id 55 returns "720p" with contentId "55".
        if (maxQuality == 2) {
            if (get1080ContentId() != 0) {
                return new Quality("1080p", "" + get1080ContentId());
            }
            maxQuality = 1;
        }

        if (maxQuality == 1) {
            if (get720ContentId() != 0) {
                return new Quality("720p", "" + get720ContentId());
            }
            maxQuality = 0;
        }

        if (maxQuality == 0 && get480ContentId() != 0) {
            return new Quality("480p", "" + get480ContentId());
        }

        // Reached when nothing at or below the requested level is finished, or when maxQuality is
        // not 0, 1 or 2.
        return null;
    }

    public int getDuration() {
        // Null-safe, unlike getLastStopPosition, which calls intValue directly.
        return this.duration == null ? 0 : this.duration.intValue();
    }

    /**
     * Inner (non-static) class, so each instance is created through a Video; contentId carries the
     * transcode id as a decimal string.
     */
    public class Quality {
        public String resolution;
        public String contentId;

        public Quality(String resolution, String contentId) {
            this.resolution = resolution;
            this.contentId = contentId;
        }
    }
}

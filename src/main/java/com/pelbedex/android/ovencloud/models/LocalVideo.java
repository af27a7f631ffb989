/*
 * Model for a video file on the device. It is passed between components as a Parcelable and is
 * also Serializable. Since equals and hashCode ignore everything but videoID, two instances with
 * the same id but different paths or selected flags collapse into one entry in a set.
 */
package com.pelbedex.android.ovencloud.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Video stored on the device; equality and hash depend only on videoID. Serializable as well,
 * because the picker keeps its selected set in instance state as a serialized HashSet.
 */
public class LocalVideo implements Parcelable, Serializable
{
    public long videoID;
    public long videoSize;
    public long videoDuration;
    public String videoTitle;
    public String videoName;
    public String videoFilePath;
    public String videoDate;
    /**
     * Carried in the parcel, but ignored by equals and hashCode.
     */
    public boolean selected;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order is the format read by the private Parcel constructor; selected goes last
        // as a single byte, 1 or 0.
        dest.writeLong(this.videoID);
        dest.writeString(this.videoFilePath);
        dest.writeString(this.videoTitle);
        dest.writeString(this.videoName);
        dest.writeLong(this.videoSize);
        dest.writeLong(this.videoDuration);
        dest.writeString(this.videoDate);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<LocalVideo> CREATOR = new Creator<LocalVideo>()
    {
        @Override
        public LocalVideo createFromParcel(Parcel source)
        {
            return new LocalVideo(source);
        }

        @Override
        public LocalVideo[] newArray(int size)
        {
            return new LocalVideo[size];
        }
    };

    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof LocalVideo))
        {
            return false;
        }

        // Different hashes return false early; equal hashes still compare videoID, because string
        // hashes can collide.
        if(hashCode() == obj.hashCode())
        {
            if(this == obj)
            {
                return true;
            }

            return videoID == ((LocalVideo)obj).videoID;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes the decimal text of the id, so id 42 hashes as "42"; equal ids therefore always
        // share a hash.
        return (videoID+"").hashCode();
    }

    public LocalVideo()
    {

    }

    private LocalVideo(Parcel in)
    {
        this.videoID = in.readLong();
        this.videoFilePath = in.readString();
        this.videoTitle = in.readString();
        this.videoName = in.readString();
        this.videoSize = in.readLong();
        this.videoDuration = in.readLong();
        this.videoDate = in.readString();
        // Any nonzero byte reads back as selected.
        this.selected = in.readByte() != 0;
    }
}

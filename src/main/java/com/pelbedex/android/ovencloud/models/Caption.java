package com.pelbedex.android.ovencloud.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle file of a video as the server lists it: the same caption as SAMI and as WebVTT.
 * Either URL may be null.
 */
public class Caption implements Parcelable
{
    public String sami_url;
    public String webvtt_url;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.sami_url);
        dest.writeString(this.webvtt_url);
    }

    public static final Creator<Caption> CREATOR = new Creator<Caption>()
    {
        @Override
        public Caption createFromParcel(Parcel source)
        {
            return new Caption(source);
        }

        @Override
        public Caption[] newArray(int size)
        {
            return new Caption[size];
        }
    };

    public Caption() { }

    /**
     * Same order as writeToParcel: SAMI URL, WebVTT URL.
     */
    private Caption(Parcel in)
    {
        this.sami_url = in.readString();
        this.webvtt_url = in.readString();
    }
}

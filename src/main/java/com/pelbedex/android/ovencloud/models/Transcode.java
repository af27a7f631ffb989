/*
 * Parcelable snapshot of a transcode job: progress, content id, state and resolution.
 * writeToParcel and the private constructor move the four fields in the same order, Numbers
 * through writeSerializable so their subclass survives.
 */
package com.pelbedex.android.ovencloud.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Transcode implements Parcelable
{
    public Number progress;
    public Number content_id;
    public String state;
    public String resolution;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeSerializable(this.progress);
        dest.writeSerializable(this.content_id);
        dest.writeString(this.state);
        dest.writeString(this.resolution);
    }

    public static final Creator<Transcode> CREATOR = new Creator<Transcode>()
    {
        @Override
        public Transcode createFromParcel(Parcel source)
        {
            return new Transcode(source);
        }

        @Override
        public Transcode[] newArray(int size)
        {
            return new Transcode[size];
        }
    };

    /**
     * Leaves every field null, to be filled in one by one.
     */
    public Transcode() { }

    private Transcode(Parcel in)
    {
        this.progress = (Number) in.readSerializable();
        this.content_id = (Number) in.readSerializable();
        this.state = in.readString();
        this.resolution = in.readString();
    }
}

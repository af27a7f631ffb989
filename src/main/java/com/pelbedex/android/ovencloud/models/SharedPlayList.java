/*
 * PlayList subtype for a playlist shared between users. The constructor marks it shared with type
 * pshre and adds sharing fields such as code, host name and an approval status. It overrides
 * hasThumbnails and isMyAssetPlayList to always return false, and replaces the parcel format with
 * its own, which writes the sharing fields first.
 */
package com.pelbedex.android.ovencloud.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SharedPlayList extends PlayList
{
    /**
     * Replaces the superclass defaults of not shared and asset type.
     */
    public SharedPlayList() {
        this.is_shared = true;
        this.playlist_type = PlayList.TYPE_SHARED_PLAYLIST;
        this.isNew = true;
    }

    public Number shared_playlist_id;
    public String code;
    public Number user_idx;
    public String host_name;
    public String status;

    @Override
    public boolean hasThumbnails()
    {
        // Always false, even when thumbnails_url has entries.
        return false;
    }

    @Override
    public boolean isMyAssetPlayList()
    {
        return false;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public boolean isWaitingClientApprove()
    {
        // Case-insensitive match on CLIENT; a null status gives false.
        return PlayList.STATUS_SHARED_PLAYLIST_WAIT_CLIENT_APPROVE.equalsIgnoreCase(status) ? true : false;
    }

    public boolean isWaitingOwnerApprove()
    {
        // Case-insensitive match on HOST; a null status gives false.
        return PlayList.STATUS_SHARED_PLAYLIST_WAIT_HOST_APPROVE.equalsIgnoreCase(status) ? true : false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The parent's writeToParcel is not called. Sharing fields come first, and isNew comes
        // before thumbnails_url, the reverse of PlayList's order, so this method and the
        // constructor below must change together.
        dest.writeSerializable(this.shared_playlist_id);
        dest.writeString(this.code);
        dest.writeSerializable(this.user_idx);
        dest.writeString(this.host_name);
        dest.writeString(this.status);
        dest.writeInt(this.type);
        dest.writeSerializable(this.playlist_id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeSerializable(this.reg_date);
        dest.writeSerializable(this.mod_date);
        dest.writeValue(this.active);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeList(this.thumbnails_url);
        dest.writeByte(this.exceedStorage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_shared ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.used_storage);
        dest.writeSerializable(this.content_count);
        dest.writeString(this.playlist_type);
    }

    /**
     * Hides PlayList.CREATOR; a parcel written by this class must be read through this creator
     * because the field orders differ.
     */
    public static final Parcelable.Creator<SharedPlayList> CREATOR = new Parcelable.Creator<SharedPlayList>()
    {
        @Override
        public SharedPlayList createFromParcel(Parcel source)
        {
            return new SharedPlayList(source);
        }

        @Override
        public SharedPlayList[] newArray(int size)
        {
            return new SharedPlayList[size];
        }
    };

    /**
     * Runs PlayList's no-arg constructor, not this class's public one, so is_shared and
     * playlist_type come only from the parcel.
     */
    private SharedPlayList(Parcel in)
    {
        this.shared_playlist_id = (Number) in.readSerializable();
        this.code = in.readString();
        this.user_idx = (Number) in.readSerializable();
        this.host_name = in.readString();
        this.status = in.readString();
        this.type = in.readInt();
        this.playlist_id = (Number) in.readSerializable();
        this.name = in.readString();
        this.description = in.readString();
        this.reg_date = (Number) in.readSerializable();
        this.mod_date = (Number) in.readSerializable();
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isNew = in.readByte() != 0;
        // A fresh list every time, so thumbnails_url is non-null after unparceling.
        this.thumbnails_url = new ArrayList<>();
        in.readList(this.thumbnails_url, String.class.getClassLoader());
        this.exceedStorage = in.readByte() != 0;
        this.is_shared = in.readByte() != 0;
        this.used_storage = (Number) in.readSerializable();
        this.content_count = (Number) in.readSerializable();
        this.playlist_type = in.readString();
    }
}

/*
 * Parcelable playlist model. Its defaults are isNew true, not shared, not over storage, and type
 * asset until fields are filled. Null-safe getters turn missing storage and content counts into 0,
 * and isMyAssetPlayList separates asset playlists from shared ones by playlist_type. writeToParcel
 * and the private Parcel constructor must list the fields in one order; SharedPlayList subclasses
 * this and uses its own order.
 */
package com.pelbedex.android.ovencloud.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlayList implements Parcelable
{
    /**
     * Values for the int type field, which is separate from the string playlist_type.
     */
    public final static int TYPE_SYSTEM_PLAYLIST = 0;
    public final static int TYPE_USER_PLAYLIST = 1;
    public final static String MOBILE_UPLOAD_PLAYLIST_NAME = "Mobile Upload";

    /**
     * Compared, ignoring case, against playlist_type.
     */
    public final static String TYPE_SHARED_PLAYLIST = "pshre";
    public final static String TYPE_MYASSET_PLAYLIST = "asset";

    public final static String STATUS_SHARED_PLAYLIST_USE = "USE";
    /**
     * SharedPlayList compares its status against HOST and CLIENT, ignoring case.
     */
    public final static String STATUS_SHARED_PLAYLIST_WAIT_HOST_APPROVE= "HOST";
    public final static String STATUS_SHARED_PLAYLIST_WAIT_CLIENT_APPROVE = "CLIENT";

    public PlayList() { }

    public int type;
    public boolean isNew = true;

    public Number playlist_id;
    public Number used_storage;
    public Number content_count;
    public String name;
    public String description;
    public Number reg_date;
    public Number mod_date;
    public Boolean active;

    public List<String> thumbnails_url;

    public boolean exceedStorage = false;
    public boolean is_shared = false;
    public String playlist_type = TYPE_MYASSET_PLAYLIST;


    public boolean isMyAssetPlayList()
    {
        // Case-insensitive, so "ASSET" also matches; a null playlist_type gives false.
        return PlayList.TYPE_MYASSET_PLAYLIST.equalsIgnoreCase(playlist_type) ? true : false;
    }

    public long getUsedStorage()
    {
        // Null becomes 0; longValue truncates a fractional Number.
        return used_storage == null ? 0 : used_storage.longValue();
    }

    public int getContentCount()
    {
        return content_count == null ? 0 : content_count.intValue();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the wire format PlayList(Parcel) reads back. Numbers use writeSerializable
        // to keep their subclass, and active uses writeValue so null survives.
        dest.writeInt(this.type);
        dest.writeSerializable(this.playlist_id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeSerializable(this.reg_date);
        dest.writeSerializable(this.mod_date);
        dest.writeValue(this.active);
        dest.writeList(this.thumbnails_url);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exceedStorage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_shared ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.used_storage);
        dest.writeSerializable(this.content_count);
        dest.writeString(this.playlist_type);
    }

    public static final Creator<PlayList> CREATOR = new Creator<PlayList>()
    {
        @Override
        public PlayList createFromParcel(Parcel source)
        {
            return new PlayList(source);
        }

        @Override
        public PlayList[] newArray(int size)
        {
            return new PlayList[size];
        }
    };

    private PlayList(Parcel in)
    {
        this.type = in.readInt();
        this.playlist_id = (Number) in.readSerializable();
        this.name = in.readString();
        this.description = in.readString();
        this.reg_date = (Number) in.readSerializable();
        this.mod_date = (Number) in.readSerializable();
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A fresh list is created before readList, so thumbnails_url is non-null after unparceling
        // even if it was null when written.
        this.thumbnails_url = new ArrayList<>();
        in.readList(this.thumbnails_url, String.class.getClassLoader());
        this.isNew = in.readByte() != 0;
        this.exceedStorage = in.readByte() != 0;
        this.is_shared = in.readByte() != 0;
        this.used_storage = (Number) in.readSerializable();
        this.content_count = (Number) in.readSerializable();
        this.playlist_type = in.readString();
    }

    public boolean hasThumbnails()
    {
        // False for a null list as well as an empty one.
        return thumbnails_url != null && thumbnails_url.size() > 0;
    }
}

/*
 * Summoner record that crosses Android component boundaries as a Parcelable. The public
 * constructor sets every field. writeToParcel flattens the fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Outside the package, the fields are reached only through the read-only getters.
 */
package com.pelbedex.android.ovencloud.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * lol_summoner_idx: 69,
 * user_idx: 32,
 * summoner_name: "테스트소환사",
 * is_playing: false,
 * last_record_end_date: 1571906824,
 * reg_date: 1571906824(lol_summoner 생성 시점)
 */
public class LoLSummoner implements Parcelable
{
    Number lol_summoner_idx;
    Number user_idx;
    String summoner_name;
    Boolean is_playing;
    String region;
    Number last_record_end_date;
    Number reg_date;

    public LoLSummoner(Number lol_summoner_idx,
                     Number user_idx,
                     String summoner_name,
                     Boolean is_playing,
                     String region,
                     Number last_record_end_date,
                     Number reg_date)
    {
        this.lol_summoner_idx = lol_summoner_idx;
        this.user_idx = user_idx;
        this.summoner_name = summoner_name;
        this.is_playing = is_playing;
        this.region = region;
        this.last_record_end_date = last_record_end_date;
        this.reg_date = reg_date;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        // Numbers go through writeSerializable so the concrete Number subclass comes back as
        // written; each write here must line up with a read in the Parcel constructor.
        dest.writeSerializable(lol_summoner_idx);
        dest.writeSerializable(user_idx);
        dest.writeString(summoner_name);
        // writeValue accepts a null Boolean, which a plain byte flag could not carry.
        dest.writeValue(is_playing);
        dest.writeString(region);
        dest.writeSerializable(last_record_end_date);
        dest.writeSerializable(reg_date);

    }

    public static final Parcelable.Creator<LoLSummoner> CREATOR = new Parcelable.Creator<LoLSummoner>()
    {
        @Override
        public LoLSummoner createFromParcel(Parcel source)
        {
            return new LoLSummoner(source);
        }

        @Override
        public LoLSummoner[] newArray(int size)
        {
            return new LoLSummoner[size];
        }
    };

    protected LoLSummoner(Parcel in)
    {
        // The read order mirrors writeToParcel exactly; one misplaced read would shift every later
        // field.
        this.lol_summoner_idx = (Number) in.readSerializable();
        this.user_idx = (Number) in.readSerializable();
        this.summoner_name = in.readString();
        // readValue returns null when null was written, so is_playing stays true, false or null.
        this.is_playing =(Boolean) in.readValue(Boolean.class.getClassLoader());
        this.region = in.readString();
        this.last_record_end_date = (Number) in.readSerializable();
        this.reg_date = (Number) in.readSerializable();
    }

    public Number getSummonerIndex() { return lol_summoner_idx; }

    public Number getUserIndex() { return user_idx; }

    public String getSummonerName() { return summoner_name; }

    /**
     * Returns the boxed value, which may be null; a caller that unboxes it would then throw.
     */
    public Boolean isPlaying() { return is_playing; }

    public String getRegion() { return region; }

    public Number getLastRecordEndDate() { return last_record_end_date; }

    public Number getRegDate() { return reg_date; }
}

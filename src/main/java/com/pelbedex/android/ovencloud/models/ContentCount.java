/*
 * Plain holder that pairs a playlist id with a count of its contents; both fields are public and
 * may be left null by the no-arg constructor.
 */
package com.pelbedex.android.ovencloud.models;

public class ContentCount
{
    public ContentCount()
    {

    }

    public ContentCount(Number playlist_id, Number count)
    {
        this.playlist_id = playlist_id;
        this.count = count;
    }

    public Number playlist_id;
    public Number count;
}

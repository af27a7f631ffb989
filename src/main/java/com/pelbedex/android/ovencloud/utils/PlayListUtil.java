/*
 * Looks up playlist details in plain lists: the name of a specific playlist and the content count
 * for a given playlist.
 */
package com.pelbedex.android.ovencloud.utils;

import com.pelbedex.android.ovencloud.models.ContentCount;
import com.pelbedex.android.ovencloud.models.PlayList;

import java.util.List;

public class PlayListUtil {

    /**
     * Returns the first name equal to "Mobile Upload" ignoring case, or null if none matches.
     * Entries whose runtime class is a subclass of PlayList are skipped, and the stored spelling
     * is returned as it is.
     */
    public static String findMobileUploadPlayList(List<PlayList> playlists) {
        String mobileUploadPlaylistName = null;
        for(PlayList item : playlists) {
            if(item.getClass() != PlayList.class)
                continue;

            if(item.name.equalsIgnoreCase("Mobile Upload")) {
                mobileUploadPlaylistName = item.name;
                break;
            }
        }

        return mobileUploadPlaylistName;
    }

    /**
     * Compares ids by longValue so an Integer id matches an equal Long. The first match wins, and
     * no match returns 0.
     */
    public static Number getContentCount(Number playlist_id, List<ContentCount> contentCounts) {
        Number count = 0;

        for(ContentCount item : contentCounts) {
            if(playlist_id.longValue() == item.playlist_id.longValue()) {
                count = item.count;
                break;
            }
        }

        return count;
    }
}

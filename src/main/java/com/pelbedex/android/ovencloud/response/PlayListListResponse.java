/*
 * Reads the user's own and shared playlists from result and presents them as one list with one
 * count.
 */
package com.pelbedex.android.ovencloud.response;

import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.SharedPlayList;

import java.util.ArrayList;
import java.util.List;

public class PlayListListResponse extends BaseResponse {
    Result result;

    public int getTotalCount() {
        // total_count is unboxed, so it must be present; shared entries are added on top. Example:
        // total_count 5 with 3 shared playlists gives 8.
        int totalCount = result.total_count;
        if(result.shared_playlist != null) totalCount += result.shared_playlist.size();
        return totalCount;
    }

    public List<PlayList> getPlayListList() {
        // 공유 플레이리스트가 있으면 일반 플레이리스트와 합쳐서 반환
        if(result.shared_playlist != null && result.shared_playlist.size() > 0) {
            List<PlayList> playLists = new ArrayList<>();

            // The own list may be null here. Shared entries are appended after the own ones, which
            // compiles only because SharedPlayList is a PlayList subtype.
            if(result.playlist != null)
                for(PlayList item : result.playlist) playLists.add(item);

            for(SharedPlayList item : result.shared_playlist) playLists.add(item);

            return playLists;
        } else {
            // With no shared entries, the parsed own list is returned directly and may be null.
            return result.playlist;
        }
    }

    static class Result {
        List<PlayList> playlist;
        List<SharedPlayList> shared_playlist;
        Integer total_count;
    }
}

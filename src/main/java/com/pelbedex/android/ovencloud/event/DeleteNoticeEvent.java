/*
 * Event carrying the Notice that subscribers should delete.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Notice;

public class DeleteNoticeEvent {
    public Notice notice;

    public DeleteNoticeEvent(Notice notice) {
        this.notice = notice;
    }
}

/*
 * Event carrying the Notice that the user clicked.
 */
package com.pelbedex.android.ovencloud.event;

import com.pelbedex.android.ovencloud.models.Notice;

public class OnClickNoticeEvent {
    public Notice notice;

    public OnClickNoticeEvent(Notice notice) {
        this.notice = notice;
    }
}

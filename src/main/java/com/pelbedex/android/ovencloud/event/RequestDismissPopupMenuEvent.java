package com.pelbedex.android.ovencloud.event;

/**
 * Carries no data; posting it is the message.
 */
public class RequestDismissPopupMenuEvent {
}

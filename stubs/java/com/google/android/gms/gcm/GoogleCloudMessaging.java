/*
 * Stand-in for Google Cloud Messaging (play-services-gcm is not served and needs Google's
 * servers): register() hands out a registration id made on this device; deliverMessage() is what
 * a run calls to have a message arrive the way GCM delivers one.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return "gcm-" + mContext.getPackageName() + "-" + UUID.randomUUID();
    }

    /**
     * Delivers a downstream message as GCM does: the ordered RECEIVE broadcast to the app's package
     * (category = package), with "from" and the message's data keys as extras, for receivers that
     * hold the app's C2D_MESSAGE permission.
     */
    public static void deliverMessage(Context context, String from, Bundle data) {
        String packageName = context.getPackageName();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(packageName);
        intent.addCategory(packageName);
        intent.putExtra("from", from);
        if (data != null) intent.putExtras(data);
        context.sendOrderedBroadcast(intent, packageName + ".permission.C2D_MESSAGE");
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}

/*
 * Stand-in for Google Play services' GoogleCloudMessaging (not served by any reachable registry):
 * only the members this app calls. register() makes a fresh registration id on this device instead
 * of asking Google's servers.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // New instance per call; Play services shares one.
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /** The intent's message_type extra; a plain data message has none and is "gcm". */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        // Later sender ids are ignored.
        return mContext.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}

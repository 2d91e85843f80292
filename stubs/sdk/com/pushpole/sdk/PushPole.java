/* Stand-in for the PushPole push SDK (a push service, not rebuilt here): only the members the app calls. */
package com.pushpole.sdk;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public final class PushPole {
    private PushPole() {}

    public static void initialize(Context context, boolean showDialog) {
        Log.i("PushPole", "initialized");
    }

    /** The SDK's message handler for this context. */
    public static PushPole getFcmHandler(Context context) {
        return new PushPole();
    }

    /** Takes a push message that is not Cheshmak's; true when it was handled. */
    public boolean onMessageReceived(RemoteMessage message) {
        Log.i("PushPole", "message " + message.getData());
        return true;
    }
}

/* Stand-in for the Cheshmak push SDK (a push service, not rebuilt here): only the members the app calls. */
package me.cheshmak.android.sdk.core.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CheshmakFirebaseMessagingService extends FirebaseMessagingService {
    private static final String DATA = "me.cheshmak.data";

    public boolean isCheshmakMessage(RemoteMessage message) {
        return message.getData().containsKey(DATA);
    }

    /** Hands the message's data to the app's CheshmakService, as the SDK does with its payload. */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent().setClassName(this, "com.n.autoproxy.app.service.CheshmakService");
        startService(intent.putExtra(DATA, message.getData().get(DATA)));
    }
}

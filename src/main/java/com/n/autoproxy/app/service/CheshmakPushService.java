/*
 * Routes each incoming Firebase message: ones the parent class recognises go to it, and all others
 * go to PushPole's FCM handler.
 */
package com.n.autoproxy.app.service;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.messaging.RemoteMessage;
import com.pushpole.sdk.PushPole;

import me.cheshmak.android.sdk.core.push.CheshmakFirebaseMessagingService;

public final class CheshmakPushService extends CheshmakFirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage p0) {
        Intrinsics.checkParameterIsNotNull(p0, "p0");
        if (isCheshmakMessage(p0)) {
            super.onMessageReceived(p0);
        } else {
            // The handler's boolean result changes nothing here, since both outcomes end the
            // method.
            if (PushPole.getFcmHandler((Context) this).onMessageReceived(p0)) {
                return;
            }
        }
    }
}

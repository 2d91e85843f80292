/*
 * Opens a store page, an Instagram profile or a Telegram channel from a JSON payload in the intent
 * extra "me.cheshmak.data". onStartCommand does this work on the calling thread, while
 * IntentService's worker thread runs onHandleIntent, which only logs. The payload's "type" picks
 * the target. Each branch first tries an app-specific link and falls back to a web URL when no
 * activity can open it.
 */
package com.n.autoproxy.app.service;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CheshmakService extends IntentService{

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("LOG_F", "get");
    }

    public CheshmakService() {
        super(CheshmakService.class.getSimpleName());
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Calling super hands the intent to IntentService's worker, which is what makes
        // onHandleIntent run.
        super.onStartCommand(intent, flags, startId);
        try {
            if (intent == null) {
                // A null intent throws NullPointerException, which the catch below logs, so the
                // method still returns START_NOT_STICKY.
                Intrinsics.throwNpe();
            } else {
                // A missing extra or invalid JSON throws here and ends up in the same catch.
                JSONObject receivedJSON = new JSONObject(intent.getStringExtra("me.cheshmak.data"));
                Log.i("LOG_F", receivedJSON.toString());
                Object type = receivedJSON.get("type");
                // areEqual compares against a boxed Integer, so a type sent as the string "1" or
                // as 1.0 matches no branch and nothing opens.
                if (Intrinsics.areEqual(type, 1)) {
                    Object packname = receivedJSON.get("package_name");

                    try {
                        Uri uri = Uri.parse("market://details?id=" + packname);
                        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its
                        // own to start an activity in.
                        this.startActivity((new Intent("android.intent.action.VIEW", uri)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packname);
                        this.startActivity((new Intent("android.intent.action.VIEW", uri)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else if (Intrinsics.areEqual(type, 2)) {
                    Object pageName = receivedJSON.get("instagram_id");
                    Uri uri = Uri.parse("http://instagram.com/_u/" + pageName);
                    Intent likeIng = new Intent("android.intent.action.VIEW", uri);
                    // Tying the intent to the Instagram package makes it throw
                    // ActivityNotFoundException when that app is absent, which falls through to
                    // the plain web profile link.
                    likeIng.setPackage("com.instagram.android");
                    likeIng.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        this.startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        Uri uri1 = Uri.parse("http://instagram.com/" + pageName);
                        this.startActivity((new Intent("android.intent.action.VIEW", uri1)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else if (Intrinsics.areEqual(type, 3)) {
                    Object pageName = receivedJSON.get("telegram_id");
                    // No package is set for the tg: link, so any installed app claiming that
                    // scheme can open it. The t.me URL is used only when none does.
                    Uri uri = Uri.parse("tg://resolve?domain=" + pageName);
                    Intent likeIng = new Intent("android.intent.action.VIEW", uri);
                    likeIng.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        this.startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        Uri uri1 = Uri.parse("https://t.me/" + pageName);
                        this.startActivity((new Intent("android.intent.action.VIEW", uri1)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        } catch (Exception e) {
            Log.i("LOG_F", e.toString());
        }

        // START_NOT_STICKY tells Android not to restart the service with a null intent after it is
        // killed.
        return START_NOT_STICKY;
    }
}

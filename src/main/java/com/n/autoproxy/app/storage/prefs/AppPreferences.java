/*
 * Keeps four settings in the SharedPreferences file "saveData" through a single static instance.
 * init must run first; every getter and setter reads the static preferences field and throws
 * UninitializedPropertyAccessException while it is still null. Each key is a Pair of its stored
 * name and its default, and getters return that default until a value has been saved.
 */
package com.n.autoproxy.app.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class AppPreferences {

    public static final AppPreferences INSTANCE;
    private static SharedPreferences preferences;
    /**
     * first is the stored key name; second is the default passed to getBoolean or getInt.
     */
    private static final Pair<String, Boolean> informationClosedKey;
    private static final Pair<String, Boolean> firstLoginKey;
    private static final Pair<String, Integer> timeToShareKey;
    private static final Pair<String, Boolean> goldenKey;

    static {
        AppPreferences instance = new AppPreferences();
        INSTANCE = instance;
        informationClosedKey = new Pair<>("is_information_closed", false);
        firstLoginKey = new Pair<>("is_first_login", false);
        timeToShareKey = new Pair<>("time_to_share", 0);
        goldenKey = new Pair<>("is_golden", false);
    }

    private AppPreferences() {}

    public final void init(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Mode 0 is Context.MODE_PRIVATE. Calling init again just replaces the stored reference.
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveData", 0);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "context.getSharedPreferences(NAME, MODE)");
        preferences = sharedPreferences;
    }

    public final void setInformationClosed(boolean value) {
        SharedPreferences prefs = preferences;
        // Without init, this throws a named exception before prefs.edit() would hit a null
        // reference.
        if(preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putBoolean(informationClosedKey.getFirst(), value);
        // apply returns at once. The in-memory value changes immediately and the disk write
        // happens in the background, with no failure reported.
        editor.apply();
    }

    public final boolean isInformationClosed() {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        // Returns false until setInformationClosed has stored a value.
        return prefs.getBoolean(informationClosedKey.getFirst(), informationClosedKey.getSecond());
    }

    public final void setFirstLogin(boolean value) {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putBoolean(firstLoginKey.getFirst(), value);
        editor.apply();
    }

    public final boolean isFirstLogin() {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        // Returns false until setFirstLogin has stored a value.
        return prefs.getBoolean(firstLoginKey.getFirst(), firstLoginKey.getSecond());
    }

    public final void saveTimeToShare(int time) {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putInt(timeToShareKey.getFirst(), time);
        editor.apply();
    }

    public final int getTimeToShare() {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        // Returns 0 when no time has been saved.
        return prefs.getInt(timeToShareKey.getFirst(), timeToShareKey.getSecond());
    }

    public final void setGolden(boolean value) {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        Intrinsics.checkExpressionValueIsNotNull(editor, "editor");
        editor.putBoolean(goldenKey.getFirst(), value);
        editor.apply();
    }

    public final boolean isGolden() {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("preferences");
        }

        // Returns false until setGolden has stored a value.
        return prefs.getBoolean(goldenKey.getFirst(), goldenKey.getSecond());
    }
}

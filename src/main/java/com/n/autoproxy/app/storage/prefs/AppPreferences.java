package com.n.autoproxy.app.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import c.f.b.f_2;
import c.m;

public final class AppPreferences {

    public static final AppPreferences INSTANCE;
    private static SharedPreferences preferences;
    private static final m<String, Boolean> informationClosedKey;
    private static final m<String, Boolean> firstLoginKey;
    private static final m<String, Integer> timeToShareKey;
    private static final m<String, Boolean> goldenKey;

    static {
        AppPreferences instance = new AppPreferences();
        INSTANCE = instance;
        informationClosedKey = new m<>("is_information_closed", false);
        firstLoginKey = new m<>("is_first_login", false);
        timeToShareKey = new m<>("time_to_share", 0);
        goldenKey = new m<>("is_golden", false);
    }

    private AppPreferences() {}

    public final void init(Context context) {
        f_2.c(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveData", 0);
        f_2.a(sharedPreferences, "context.getSharedPreferences(NAME, MODE)");
        preferences = sharedPreferences;
    }

    public final void setInformationClosed(boolean value) {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            f_2.b("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        f_2.a(editor, "editor");
        editor.putBoolean(((String)informationClosedKey.a()), value);
        editor.apply();
    }

    public final boolean isInformationClosed() {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            f_2.b("preferences");
        }

        return prefs.getBoolean(((String)informationClosedKey.a()), (Boolean)informationClosedKey.b());
    }

    public final void setFirstLogin(boolean value) {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            f_2.b("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        f_2.a(editor, "editor");
        editor.putBoolean(((String)firstLoginKey.a()), value);
        editor.apply();
    }

    public final boolean isFirstLogin() {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            f_2.b("preferences");
        }

        return prefs.getBoolean(((String)firstLoginKey.a()), (Boolean)firstLoginKey.b());
    }

    public final void saveTimeToShare(int time) {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            f_2.b("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        f_2.a(editor, "editor");
        editor.putInt(((String)timeToShareKey.a()), time);
        editor.apply();
    }

    public final int getTimeToShare() {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            f_2.b("preferences");
        }

        return prefs.getInt(((String)timeToShareKey.a()), ((Number)timeToShareKey.b()).intValue());
    }

    public final void setGolden(boolean value) {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            f_2.b("preferences");
        }

        SharedPreferences.Editor editor = prefs.edit();
        f_2.a(editor, "editor");
        editor.putBoolean(((String)goldenKey.a()), value);
        editor.apply();
    }

    public final boolean isGolden() {
        SharedPreferences prefs = preferences;
        if(preferences == null) {
            f_2.b("preferences");
        }

        return prefs.getBoolean(((String)goldenKey.a()), (Boolean)goldenKey.b());
    }
}

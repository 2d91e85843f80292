/*
 * Carries the reply of the checkApp call: a body text, a package name, a button label and an int
 * status. Gson matches JSON keys to field names, so the underscored button_name is the key that
 * counts, not the getter name getButtonName.
 */
package com.n.autoproxy.app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class CheckAppResult {
    private String body;
    private String pack;
    private String button_name;
    private int status;

    public final String getBody() {
        return body;
    }

    public final String getPack() {
        return pack;
    }

    public final String getButtonName() {
        return button_name;
    }

    public final int getStatus() {
        return status;
    }


    @Override
    public String toString() {
        // The text begins with "CheckApp(" rather than the class name.
        return "CheckApp(body=" + body + ", pack=" + pack + ", button_name=" + button_name + ", status=" + status + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CheckAppResult) {
                CheckAppResult checkApp = (CheckAppResult) o;
                if (Intrinsics.areEqual(body, checkApp.body) && Intrinsics.areEqual(pack, checkApp.pack)
                        && Intrinsics.areEqual(button_name, checkApp.button_name) && status == checkApp.status) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Null strings add 0 and status is added last unchanged. For example, all strings null
        // with status 2 gives 0, 0, 0 and then 2.
        int result = body != null ? body.hashCode() : 0;
        result = prime * result + (pack != null ? pack.hashCode() : 0);
        result = prime * result + (button_name != null ? button_name.hashCode() : 0);
        result = prime * result + status;
        return result;
    }
}

/*
 * Holds the reply of the getRemoteHost call: the int isHelpVideo plus the strings helpVideoUrl and
 * coverHelp, filled only from outside since there are no setters. Equality needs all three to
 * match, with null matching null.
 */
package com.n.autoproxy.app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteHost {
    private int isHelpVideo;
    private String helpVideoUrl;
    private String coverHelp;

    public final int getIsHelpVideo() {
        return isHelpVideo;
    }

    public final String getHelpVideoUrl() {
        return helpVideoUrl;
    }

    public final String getCoverHelp() {
        return coverHelp;
    }


    @Override
    public String toString() {
        return "RemoteHost(isHelpVideo=" + isHelpVideo + ", helpVideoUrl=" + helpVideoUrl + ", coverHelp=" + coverHelp + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RemoteHost) {
                RemoteHost remoteHost = (RemoteHost) o;
                if (isHelpVideo == remoteHost.isHelpVideo && Intrinsics.areEqual(helpVideoUrl, remoteHost.helpVideoUrl)
                        && Intrinsics.areEqual(coverHelp, remoteHost.coverHelp)) {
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
        // Starts from isHelpVideo itself, so with both strings null the hash is isHelpVideo times
        // 961. For example, 1 gives 31, then 961.
        int result = isHelpVideo;
        result = prime * result + (helpVideoUrl != null ? helpVideoUrl.hashCode() : 0);
        result = prime * result + (coverHelp != null ? coverHelp.hashCode() : 0);
        return result;
    }
}

/*
 * Holds the reply of getProxiesByType: a version number and a list of strings. equals and hashCode
 * use both, and List equality needs the same elements in the same order.
 */
package com.n.autoproxy.app.data.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProxyList {

    private int lastVersion;
    private List<String> data;

    public final int getLastVersion() {
        return lastVersion;
    }


    public final List<String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Proxy(lastVersion=" + lastVersion + ", data=" + data + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ProxyList) {
                ProxyList proxy = (ProxyList) o;
                if (lastVersion == proxy.lastVersion && Intrinsics.areEqual(data, proxy.data)) {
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
        int result = lastVersion;
        // For example, lastVersion 3 with a null list gives 31*3+0 = 93.
        result = prime * result + (data != null ? data.hashCode() : 0);
        return result;
    }
}

/*
 * Pairs a proxy link, checked non-null at construction and never changed, with a ping that can be
 * changed. Because ping takes part in equals and hashCode, calling setPing on an item held in a
 * HashSet, or used as a HashMap key, leaves it filed under its old hash.
 */
package com.n.autoproxy.app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class ItemProxy {
    private final String link;

    private long ping;

    public ItemProxy(final String link, final long ping) {
        Intrinsics.checkParameterIsNotNull(link, "link");
        this.link = link;
        this.ping = ping;
    }

    public final String getLink() {
        return this.link;
    }

    public final void setPing(long ping) {
        this.ping = ping;
    }

    public final long getPing() {
        return this.ping;
    }

    public String toString() {
        return "ItemProxy(link=" + this.link + ", ping=" + this.ping + ")";
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ItemProxy) {
                ItemProxy itemProxy = (ItemProxy) o;
                if (Intrinsics.areEqual(link, itemProxy.link) && ping == itemProxy.ping) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int result = this.link != null ? this.link.hashCode() : 0;
        long pingValue = this.ping;
        // Folds the 64-bit ping into 32 bits by XORing its high half onto its low half. For
        // example, ping 5 gives 5, and ping 2^32 gives 2^32+1, which the int cast cuts to 1.
        result = 31 * result + (int) (pingValue ^ pingValue >>> 32);
        return result;
    }
}

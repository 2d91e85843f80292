/*
 * Holds one banner entry. It has no setters or constructor, so its fields are only filled from
 * outside, such as by the Gson converter reading the banner list from ProxyApi. Equality and
 * hashing cover all eight fields, so two banners match only when every text field and both ints
 * agree.
 */
package com.n.autoproxy.app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class Banner {
    private String title;
    private String description;
    private String itemName;
    private String logo;
    private String packageName;
    private String url;
    /**
     * position has no getter; only toString, equals and hashCode read it.
     */
    private int position;
    private int market;

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getItemName() {
        return itemName;
    }

    public final String getLogo() {
        return logo;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getUrl() {
        return url;
    }

    public final int getMarket() {
        return market;
    }

    @Override
    public String toString() {
        return "Banner(title=" + title + ", description=" + description + ", itemName=" + itemName +
                ", logo=" + logo + ", packageName=" + packageName + ", url=" + url + ", position=" + position + ", market="+market+")";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Banner) {
                Banner banner = (Banner) o;
                // Intrinsics.areEqual treats two nulls as equal, so banners that lack the same
                // fields still compare equal.
                if (Intrinsics.areEqual(title, banner.title) && Intrinsics.areEqual(description, banner.description) &&
                        Intrinsics.areEqual(itemName, banner.itemName) && Intrinsics.areEqual(logo, banner.logo) &&
                        Intrinsics.areEqual(packageName, banner.packageName) && Intrinsics.areEqual(url, banner.url)
                        && position == banner.position && market == banner.market) {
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
        // A null string adds 0, and each later field first multiplies the running result by 31, so
        // field order changes the result. For example, with only title "a" (hash 97) set and
        // everything else null or 0, the result is 97 multiplied by 31 seven times, wrapping on
        // int overflow.
        int result = title != null ? title.hashCode() : 0;
        result = prime * result + (description != null ? description.hashCode() : 0);
        result = prime * result + (itemName != null ? itemName.hashCode() : 0);
        result = prime * result + (logo != null ? logo.hashCode() : 0);
        result = prime * result + (packageName != null ? packageName.hashCode() : 0);
        result = prime * result + (url != null ? url.hashCode() : 0);
        result = prime * result + position;
        result = prime * result + market;
        return result;
    }
}

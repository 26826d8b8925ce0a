/*
 * Holds one name/value line of a product card and moves it through a Parcel as two strings, name
 * first. It can only be built from a Parcel, through CREATOR.
 */
package com.sytenix.clink2.ui.session.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra name/value line of a product card, e.g. "颜色: 红色".
 */
public class ProductExtraInfo implements Parcelable {
    private String name;
    private String value;

    /**
     * Must read in the same order writeToParcel writes, or name and value swap.
     */
    protected ProductExtraInfo(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ProductInfo rebuilds its extraInfo list through this CREATOR.
     */
    public static final Creator<ProductExtraInfo> CREATOR = new Creator<ProductExtraInfo>() {
        @Override
        public ProductExtraInfo createFromParcel(Parcel in) {
            return new ProductExtraInfo(in);
        }

        @Override
        public ProductExtraInfo[] newArray(int size) {
            return new ProductExtraInfo[size];
        }
    };
}

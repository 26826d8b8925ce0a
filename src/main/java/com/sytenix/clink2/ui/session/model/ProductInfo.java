/*
 * Holds the fields of a product or order card. It passes them through a Parcel: writeToParcel
 * writes nine strings and then the extraInfo list, and the Parcel constructor reads them back in
 * that same order. Every field except extraInfo is plain text, price and time included.
 */
package com.sytenix.clink2.ui.session.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A product or order card a visitor sends (message type 10), as the JSON content of the message.
 * title and time head the card; subTitle links to subUrl (or url); extraInfo holds more lines.
 */
public class ProductInfo implements Parcelable {
    /**
     * Price, time and status stay as strings; nothing here parses them.
     */
    private String title;
    private String time;
    private String subTitle;
    private String subUrl;
    private String url;
    private String description;
    private String img;
    private String price;
    private String status;
    private ArrayList<ProductExtraInfo> extraInfo;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected ProductInfo(Parcel in) {
        title = in.readString();
        time = in.readString();
        subTitle = in.readString();
        subUrl = in.readString();
        url = in.readString();
        description = in.readString();
        img = in.readString();
        price = in.readString();
        status = in.readString();
        // Reads the list that writeTypedList wrote, rebuilding each item with
        // ProductExtraInfo.CREATOR; a list written as null reads back as null.
        extraInfo = in.createTypedArrayList(ProductExtraInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(subTitle);
        dest.writeString(subUrl);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(img);
        dest.writeString(price);
        dest.writeString(status);
        // The list is written last; a new field has to go at the same place in both methods, or
        // every value after it moves to the wrong field.
        dest.writeTypedList(extraInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets ProductInfo be passed in Bundles and Intents.
     */
    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<ProductExtraInfo> getExtraInfo() {
        return extraInfo;
    }
}

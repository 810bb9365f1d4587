/*
 * Carries one news item: its date string, text, tweet text and the executive it concerns. Gson
 * fills it from JSON, reading the executive from "executiveHeader". It can also be built directly
 * with the four-argument constructor or passed between components as a Parcelable.
 */
package com.zallano.officialboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class News implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public News createFromParcel(Parcel source) {
            return new News(source);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
    @SerializedName("executiveHeader")
    Executive executive;
    String date;
    String text;
    String twitterText;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: date, text, twitterText,
     * then executive. Changing one order without the other would shift every field.
     */
    public News(Parcel source) {
        date = source.readString();
        text = source.readString();
        twitterText = source.readString();
        // The executive is a nested Parcelable, so its class loader is passed to recreate it. A
        // null executive written by writeParcelable comes back as null.
        executive = source.readParcelable(Executive.class.getClassLoader());
    }

    public News(Executive executive, String date, String text, String twitterText) {
        this.executive = executive;
        this.date = date;
        this.text = text;
        this.twitterText = twitterText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get date of news
     *
     * @return date of news
     */
    public String getDate() {
        return date;
    }

    /**
     * Get news executive
     *
     * @return news executive
     */
    public Executive getExecutive() {
        return executive;
    }

    /**
     * Get news text
     *
     * @return news text
     */
    public String getText() {
        return text;
    }

    public String getTwitterText() {
        return twitterText;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(text);
        dest.writeString(twitterText);
        dest.writeParcelable(executive, flags);
    }
}

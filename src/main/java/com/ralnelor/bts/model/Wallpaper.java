/*
 * Carries one wallpaper image path, which Gson fills from the JSON key "image" and which travels
 * between screens in a Parcel holding just that one string.
 */
package com.ralnelor.bts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of "category_list" in wallpaper/wallpaper.json. The image path is relative to the
 * API's "wallpaper/" folder, and the list is handed between screens as the "wallpaper" extra.
 */
public class Wallpaper implements Parcelable {

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Reads back the single string that writeToParcel writes; any field added later must be
     * written and read in the same order.
     */
    protected Wallpaper(Parcel in) {
        image = in.readString();
    }

    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };

    public String getImage() {
        return image;
    }

    /**
     * Returns the same relative path as getImage.
     */
    public String getFileName() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
    }
}

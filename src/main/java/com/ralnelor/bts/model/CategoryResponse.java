/*
 * Gson model for the wallpaper endpoint: the "category_list" array becomes an ArrayList of
 * Wallpaper, and the list stays null when the key is absent.
 */
package com.ralnelor.bts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {

    @SerializedName("category_list")
    @Expose
    private ArrayList<Wallpaper> categories = null;

    public ArrayList<Wallpaper> getCategories() {
        return categories;
    }

}

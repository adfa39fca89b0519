/*
 * Retrofit endpoints: one returns the parsed app config, the other the wallpaper category list.
 */
package com.ralnelor.bts.model;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiRestHelper {

    @GET("btsad.json")
    Call<AppConfig> addcall();

    @GET("wallpaper/wallpaper.json")
    Call<CategoryResponse> getwallpaper();

}

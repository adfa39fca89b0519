/*
 * Gson model of the config that ApiRestHelper.addcall returns. Each field is filled from the JSON
 * key in its @SerializedName and read back through a getter of the same name. There are no
 * setters, so after parsing the rest of the code can only read an instance.
 */
package com.ralnelor.bts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName("splash")
    @Expose
    private String splash;

    @SerializedName("startapp")
    @Expose
    private String startApp;

    @SerializedName("updatetext")
    @Expose
    private String updateText;

    /**
     * The numeric fields are boxed Integer. A key that is absent or JSON null leaves the field
     * null, and unboxing it to int then throws NullPointerException.
     */
    @SerializedName("version")
    @Expose
    private Integer version;

    @SerializedName("fban")
    @Expose
    private String fBanner;

    @SerializedName("fint")
    @Expose
    private String fInterstitial;

    @SerializedName("fnat")
    @Expose
    private String fNative;

    @SerializedName("aban")
    @Expose
    private String aBanner;

    @SerializedName("aint")
    @Expose
    private String aInterstitial;

    @SerializedName("anat")
    @Expose
    private String aNative;

    @SerializedName("aapp")
    @Expose
    private String aApp;

    /**
     * Like version, this Integer and the ones after it are null when their key is missing, so
     * callers must check before unboxing.
     */
    @SerializedName("video_call")
    @Expose
    private Integer videoCall;

    @SerializedName("voice_call")
    @Expose
    private Integer voiceCall;

    @SerializedName("voice_call_end")
    @Expose
    private Integer voiceCallEnd;

    @SerializedName("wallpaper")
    @Expose
    private Integer wallpaper;

    @SerializedName("create_contact")
    @Expose
    private Integer createContact;

    @SerializedName("your_contact")
    @Expose
    private Integer yourContact;

    @SerializedName("theme")
    @Expose
    private Integer theme;

    /**
     * Each getter returns the stored value as is, with no default, so a missing key gives null.
     */
    public String getAApp() {
        return aApp;
    }

    public String getABanner() {
        return aBanner;
    }

    public String getAInterstitial() {
        return aInterstitial;
    }

    public String getANative() {
        return aNative;
    }

    public Integer getCreateContact() {
        return createContact;
    }

    public String getFBanner() {
        return fBanner;
    }

    public String getFInterstitial() {
        return fInterstitial;
    }

    public String getFNative() {
        return fNative;
    }

    public String getSplash() {
        return splash;
    }

    public String getStartApp() {
        return startApp;
    }

    public Integer getTheme() {
        return theme;
    }

    public String getUpdateText() {
        return updateText;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getVideoCall() {
        return videoCall;
    }

    public Integer getVoiceCall() {
        return voiceCall;
    }

    public Integer getVoiceCallEnd() {
        return voiceCallEnd;
    }

    public Integer getWallpaper() {
        return wallpaper;
    }

    public Integer getYourContact() {
        return yourContact;
    }
}

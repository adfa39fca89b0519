// Stand-in for the Facebook Audience Network SDK (com.facebook.android:audience-network-sdk): no ads are served here.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        // The error code is dropped here, while the SDK's AdError keeps it for getErrorCode.
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

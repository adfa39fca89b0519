// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ads are served here.
package com.google.android.gms.ads;

public final class VideoOptions {

    VideoOptions() {
    }

    public static final class Builder {

        /**
         * The flag is ignored here, while the SDK keeps it in the built options.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}

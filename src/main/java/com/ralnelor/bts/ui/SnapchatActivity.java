/*
 * Shows a looping video clip as the caller, next to a camera preview, with buttons to end the
 * call, hide the preview, mute and switch cameras. onCreate sets the video and mic flags, opens
 * the front camera and wires the buttons, then picks the clip from preferences and loads a
 * Facebook interstitial. onResume starts the clip; onPause pauses it and frees the camera, which
 * onResume reopens. Camera switching goes through releaseCamera and startCameraPreview, which read
 * isFrontCameraUsed to choose the other facing. Leaving goes through onBackPressed, which may show
 * a Facebook or AdMob interstitial whose closing finishes the screen.
 */
package com.ralnelor.bts.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.utils.AppPreferences;

public class SnapchatActivity extends AppCompatActivity {

    private AppPreferences prefs;
    /**
     * Boxed flags that onCreate sets to true before the listeners that unbox them exist; videoOn
     * gates the switch button, and micOn tells onDestroy whether the volume must be given back.
     */
    private Boolean micOn, videoOn;
    private ImageView cutButton, showVideoButton, micButton, switchButton;
    private VideoView videoView;
    /**
     * Zero-based clip number from preferences; clip n is the raw resource named video(n+1), so 0
     * picks video1.
     */
    private int videoIndex = 0;
    private AudioManager audioManager;
    private Camera camera;
    private Context context;
    private LinearLayout imagePreview;
    private LinearLayout higherPreview;
    private LinearLayout blurPreview;
    private CameraPreview cameraPreview;
    /**
     * Facebook interstitial loaded once in onCreate, shown from onBackPressed and destroyed in
     * onDestroy; its dismissal finishes the activity.
     */
    private InterstitialAd interstitialAd;
    /**
     * Facing of the open camera as recorded by the index lookups and onResume; startCameraPreview
     * opens the opposite one. openFrontCamera leaves it unchanged, so it starts false even while
     * the front camera is open.
     */
    private boolean isFrontCameraUsed = false;
    /** The music stream volume before mute, given back on unmute and when the screen closes. */
    private int savedVolume;

    /**
     * Switches to the other-facing camera, only when the device reports more than one camera. The
     * current camera is released first because Camera.open throws on a camera that is still held.
     * If the other facing is missing, camera stays null after the release.
     */
    private void toggleCamera() {
        if (Camera.getNumberOfCameras() > 1) { // Check if device has multiple cameras
            releaseCamera();
            try {
                startCameraPreview();
            } catch (RuntimeException e) {
                // Another app holds that camera; the call goes on without a preview.
                Log.e("SnapchatActivity", "Camera failed to open: " + e.getLocalizedMessage());
            }
        }
    }
    /**
     * Returns the index of the first front-facing camera, or -1, and marks the front as in use as
     * soon as it is found, before anything opens it.
     */
    private int getFrontCameraIndex() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                isFrontCameraUsed = true;
                return i;
            }
        }
        return -1; // No front camera found
    }
    /**
     * Mirror of getFrontCameraIndex for the back camera; finding one clears isFrontCameraUsed.
     */
    private int getBackCameraIndex() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                isFrontCameraUsed = false;
                return i;
            }
        }
        return -1; // No back camera found
    }
    private Camera.PictureCallback createPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
            }
        };
    }

    private void initializeCamera() {
        // Keeps the screen on while this call screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // When no front camera opens, openFrontCamera returns null and setDisplayOrientation
        // throws, which this catch absorbs. In that case camera is null below, and the preview
        // view is built with null.
        try {
            camera = openFrontCamera();
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imagePreview = findViewById(R.id.image_preview);
        blurPreview = findViewById(R.id.blurPrevie);
        higherPreview = findViewById(R.id.cPreviewHiger);
        cameraPreview = new CameraPreview(context, camera);
        // On Android 8.0 (API 26) and above the preview goes into the cPreviewHiger container,
        // below that into image_preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            higherPreview.addView(cameraPreview);
        } else {
            imagePreview.addView(cameraPreview);
        }

        switchButton = findViewById(R.id.img_switch);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching is ignored while the preview is hidden.
                if(videoOn){
                    toggleCamera();
                }
            }
        });

        if (camera != null) {
            camera.startPreview();
        }

        // isFrontCameraUsed is still false here, so on a device with two or more cameras this
        // releases the camera just opened and reopens the front one through startCameraPreview.
        // That call records the facing and hands the camera to cameraPreview.restartPreview. With
        // a single camera nothing happens and the flag stays false.
        toggleCamera();

    }


    private void initializeButtons() {
        cutButton = findViewById(R.id.img_cut);
        showVideoButton = findViewById(R.id.img_ShowVideo);
        micButton = findViewById(R.id.img_mic);

        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the call through the same ad-aware path as the system back button.
                onBackPressed();
            }
        });

        showVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding stops the camera preview and shows the blur overlay; showing restarts the
                // preview and hides the overlay. The camera step is skipped when none is open.
                if (videoOn) {
                    showVideoButton.setImageResource(R.drawable.fb_videooff);
                    videoOn = false;
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    blurPreview.setVisibility(View.VISIBLE);
                } else {
                    showVideoButton.setImageResource(R.drawable.fb_videoicon);
                    showVideoButton.setColorFilter(ContextCompat.getColor(SnapchatActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
                    if (camera != null) {
                        camera.startPreview();
                    }
                    blurPreview.setVisibility(View.GONE);
                    videoOn = true;

                }
            }
        });

        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute sets the music stream volume to 0 and unmute gives back the earlier volume.
                // The VideoView clip plays on that stream. Flags 0 show no system volume UI.
                if (micOn) {
                    micButton.setImageResource(R.drawable.fb_micoff);
                    micOn = false;
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    micButton.setImageResource(R.drawable.fb_micicon);
                    micButton.setColorFilter(ContextCompat.getColor(SnapchatActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
                    micOn = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
        });
    }

    /**
     * Returns the first front-facing camera that opens. It returns null if none is front-facing
     * or every open failed, and failures are only logged.
     */
    private Camera openFrontCamera() {
        Camera camera = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(i);
                    break;
                } catch (RuntimeException e) {
                    Log.e("WhatsAppActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return camera;
    }

    /**
     * Stops and frees the camera so other apps can open it. Nulling the field is what onResume
     * checks to decide whether to reopen, and the null check makes repeat calls do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Loads, but does not show, a Facebook interstitial whose placement id comes from preferences,
     * falling back to the FB_INTERSTITIALID string. prefs is created here if it is not set yet.
     */
    public void loadInterstitialAd() {
        if (prefs == null) {
            prefs = new AppPreferences(this);
        }
        interstitialAd = new InterstitialAd(this, prefs.getStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID)));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            // Closing the ad finishes the screen, since onBackPressed shows it in place of going
            // back.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                SnapchatActivity.this.finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Replaces the AdMob interstitial kept in the static AppPreferences.interstitialAd, which
     * outlives this activity, and starts loading it so a later back press or screen can show it.
     */
    public void loadAdMobInterstitial() {
        if (prefs == null) {
            prefs = new AppPreferences(this);
        }
        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        AppPreferences.interstitialAd.setAdUnitId(prefs.getStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID)));
        AppPreferences.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the camera facing away from isFrontCameraUsed, after toggleCamera has released the old
     * one. With the front in use, the back index is looked up, which clears the flag; otherwise
     * the front is looked up, which sets it. If that facing is missing, nothing opens. Camera.open
     * throws RuntimeException when the camera is busy, and toggleCamera catches it.
     */
    public void startCameraPreview() {
        int frontCameraIndex = -1;
        int backCameraIndex = -1;
        if (isFrontCameraUsed) {
            backCameraIndex = getBackCameraIndex();
            if (backCameraIndex >= 0) {
                camera = Camera.open(backCameraIndex);
                camera.setDisplayOrientation(90);
                createPictureCallback();
                // The existing preview view is kept and switched to the new camera.
                cameraPreview.restartPreview(camera);
            }
        } else if (!isFrontCameraUsed) {
            frontCameraIndex = getFrontCameraIndex();
            if (frontCameraIndex >= 0) {
                camera = Camera.open(frontCameraIndex);
                camera.setDisplayOrientation(90);
                createPictureCallback();
                cameraPreview.restartPreview(camera);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Counts every back press under rateAppKey, whichever way the screen then closes.
        prefs.setIntByKey(AppPreferences.rateAppKey, prefs.getIntByKey(AppPreferences.rateAppKey, 0)+1);
        // The stored voiceCallEndKey value sets the ad order: 1 tries AdMob first and then
        // Facebook, while any other value tries Facebook first. Each shown ad finishes the screen
        // when closed. With neither loaded, a fresh AdMob load starts and the screen closes
        // normally.
        if(prefs.getIntByKey(AppPreferences.voiceCallEndKey, AppPreferences.appOpenShowRate) == 1){
            if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                // On close, a new AdMob ad is loaded for later use before this screen finishes.
                AppPreferences.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        SnapchatActivity.this.finish();
                    }
                });
                AppPreferences.interstitialAd.show();
            } else if(interstitialAd != null && interstitialAd.isAdLoaded()){
                // The Facebook ad finishes the screen through onInterstitialDismissed.
                loadAdMobInterstitial();
                interstitialAd.show();
            }else {
                loadAdMobInterstitial();
                super.onBackPressed();
            }
        }else {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                // Unlike the AdMob-first branch, showing the Facebook ad here starts no new AdMob
                // load.
                interstitialAd.show();
            } else if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                AppPreferences.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        SnapchatActivity.this.finish();
                    }
                });
                AppPreferences.interstitialAd.show();
            } else {
                loadAdMobInterstitial();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapchat);
        prefs = new AppPreferences(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.black));
        }
        // Both flags must be set before initializeCamera and initializeButtons register the
        // listeners that read them.
        videoOn = true;
        micOn = true;
        // Used by the mic button and by onDestroy.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        initializeCamera();
        initializeButtons();

        String videoPath = "";
        // A selected group or a built-in type plays a bundled raw clip named from the stored group
        // number; otherwise the video path saved in preferences is used. With group number 2 the
        // name is video3. getIdentifier returns 0 when no raw resource has that name.
        if (prefs.isGroupSelected()) {
            videoIndex = prefs.getGroupNumber(0);
            // Writes back the counter's current value, or 0 when none is stored.
            prefs.setGroupCallCounter(prefs.getGroupCallCounter(0));
            int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            videoPath = "android.resource://" + getPackageName() + "/" + resourceId;
        } else {
            if (!prefs.isTypeBoolean()) {
                videoPath = prefs.getVideo();
            } else {
                videoIndex = prefs.getGroupNumber(1);
                int resourceId = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
                videoPath = "android.resource://" + getPackageName() + "/" + resourceId;
            }
        }

        videoView = findViewById(R.id.videoView);
        // The clip is only set here; it first starts in onResume, which runs after onCreate.
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setMediaController(null); // Disable the media controller

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Scales the view so the clip covers it. A 1280x720 clip (ratio 1.78) in a
                // 1080x1920 view (ratio 0.56) gives a factor of about 3.16, applied to X. A
                // 720x1280 clip in a 1080x1440 view gives 0.5625/0.75 = 0.75, so Y is scaled by
                // 1/0.75, about 1.33.
                float videoRatio = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                float containerRatio = (float) videoView.getWidth() / (float) videoView.getHeight();

                // Calculate the scale factor for the video to cover the container
                float scaleFactor = videoRatio / containerRatio;

                if (scaleFactor >= 1) {
                    // Scale the video horizontally to cover the container
                    videoView.setScaleX(scaleFactor);
                } else {
                    // Scale the video vertically to cover the container
                    videoView.setScaleY(1 / scaleFactor);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start(); // Repeat the video
            }
        });
        loadInterstitialAd();
    }


    @Override
    protected void onDestroy() {
        // Mute lowered the device-wide music stream, so the saved volume is put back if the screen
        // closes while muted.
        if (!micOn) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The clip is paused and the camera released while the screen is hidden; onResume reverses
        // both.
        if (videoView != null) {
            videoView.pause();
        }
        releaseCamera();
    }

    /**
     * onResume also runs after onCreate, when camera is still non-null, so it reopens only after
     * onPause. It always reopens the front camera, whatever facing was last used, and records it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // This is also the first start of the clip after onCreate.
            videoView.start();
        }

        // Logs whether the camera had been released before resuming
        String cameraState = camera == null ? "null" : "no null";
        if (camera == null) {
            camera = openFrontCamera();
            if (camera != null) {
                isFrontCameraUsed = true;
                camera.setDisplayOrientation(90);
                createPictureCallback();
                cameraPreview.restartPreview(camera);
            }
        }
        Log.d("nu", cameraState);
    }


}

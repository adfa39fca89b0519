/*
 * Shows a looping prerecorded video as the caller while a live front camera preview sits in a
 * corner, with hang-up, video, mic and volume buttons drawn like a video call app. onCreate sets
 * up settings, audio and the blur layer, then builds the camera preview and buttons, chooses a raw
 * or stored video and begins loading a Facebook interstitial. The held camera is shared by the
 * switch button, onPause (which frees it) and onResume (which reopens the front camera when none
 * is held). Leaving by hang-up or back increments a counter and shows an interstitial from the
 * preferred network, finishing when the ad closes.
 */
package com.ralnelor.bts.ui;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.utils.AppPreferences;

public class SkypeActivity extends AppCompatActivity {

    /**
     * Holds this activity; it is used for the CameraPreview and the volume toast.
     */
    private Context context;
    /**
     * The held camera, null after releaseCamera or when no front camera opened.
     */
    private Camera camera;
    private AudioManager audioManager;
    private VideoView videoView;
    private CameraPreview cameraPreview;

    private LinearLayout imagePreviewLayout, higherPreviewLayout, blurPreviewLayout;

    private ImageView cutButton, videoToggleButton, micButton, switchCameraButton, volumeButton;
    /**
     * Gates the switch-camera button and records whether the preview is stopped behind the blur
     * layer.
     */
    private Boolean videoEnabled = true;
    /**
     * onDestroy restores the saved volume only while this is false.
     */
    private Boolean micEnabled = true;
    /** The music stream volume before mute, given back on unmute and when the screen closes. */
    private int savedVolume;
    /**
     * Zero-based group number; the raw video loaded is named video followed by this value + 1.
     */
    private int videoIndex = 0;
    /**
     * Facing last chosen; openSelectedCamera uses it to pick the opposite facing.
     */
    private boolean usingFrontCamera = false;

    /**
     * Facebook interstitial created by loadInterstitialAd, shown by onBackPressed and destroyed in
     * onDestroy.
     */
    private InterstitialAd interstitialAd;
    private AppPreferences settings;

    /**
     * Swaps to the camera of the other facing on devices with at least two cameras; with fewer, it
     * leaves everything untouched. An open failure is logged, and no camera is held afterwards.
     */
    private void reopenCamera() {
        if (Camera.getNumberOfCameras() > 1) {
            releaseCamera();
            try {
                openSelectedCamera();
            } catch (RuntimeException e) {
                // Another app holds that camera; the call goes on without a preview.
                Log.e("SkypeActivity", "Camera failed to open: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Finds the first back-facing id, or -1. A match also flips usingFrontCamera to false before
     * that camera is opened.
     */
    private int findBackCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                usingFrontCamera = false;
                cameraId = i;
                break;
            }
        }

        return cameraId;
    }

    /**
     * Finds the first front-facing id, or -1. A match sets usingFrontCamera to true.
     */
    private int findFrontCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                usingFrontCamera = true;
                cameraId = i;
                break;
            }
        }

        return cameraId;
    }

    /**
     * Returns a callback that does nothing with the picture data.
     */
    private Camera.PictureCallback createPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
            }
        };
    }

    /**
     * Needs the layout set and blurPreviewLayout found first; onCreate handles both before calling
     * it.
     */
    private void setupCameraPreview() {

        // The screen stays on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        // A missing front camera makes openFrontCamera return null, so setDisplayOrientation
        // throws and this catch swallows it, leaving camera null.
        try {
            camera = openFrontCamera();
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imagePreviewLayout = findViewById(R.id.image_preview);
        higherPreviewLayout = findViewById(R.id.cPreviewHiger);

        cameraPreview = new CameraPreview(context, camera);

        // API 26 and later place the preview in cPreviewHiger, and older versions in
        // image_preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            higherPreviewLayout.addView(cameraPreview);
        } else {
            imagePreviewLayout.addView(cameraPreview);
        }

        switchCameraButton = findViewById(R.id.img_switch);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing while video is turned off.
                if (videoEnabled) {
                    reopenCamera();
                }
            }
        });

        // The preview starts on the first front camera. reopenCamera then runs with
        // usingFrontCamera still false, so on a device with two or more cameras it frees this
        // camera, reopens the front facing through openSelectedCamera and sets usingFrontCamera to
        // true.
        if (camera != null) {
            camera.startPreview();
        }
        reopenCamera();
    }

    /**
     * Wires the volume, hang-up, video and mic buttons; the video toggle uses blurPreviewLayout,
     * and the mic toggle uses audioManager.
     */
    private void bindControls() {
        cutButton = findViewById(R.id.img_cut);
        videoToggleButton = findViewById(R.id.img_ShowVideo);
        micButton = findViewById(R.id.img_mic);

        volumeButton = findViewById(R.id.skype_volume);

        // The volume button only shows a short Disable toast and changes no volume.
        volumeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Disable", Toast.LENGTH_SHORT).show();
            }
        });


        cutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hanging up follows the same ad-then-finish path as the back key.
                onBackPressed();
            }
        });

        videoToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Video off stops the preview and shows the blur layer; video on restarts it and
                // hides the layer. Only the icon changes with each state.
                if (videoEnabled) {
                    videoToggleButton.setImageResource(R.drawable.skype_videooff);
                    videoEnabled = false;
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    blurPreviewLayout.setVisibility(View.VISIBLE);
                } else {
                    videoToggleButton.setImageResource(R.drawable.skype_video_icon);
                    videoEnabled = true;
                    if (camera != null) {
                        camera.startPreview();
                    }
                    blurPreviewLayout.setVisibility(View.GONE);
                    videoEnabled = true;
                }
            }
        });

        micButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Muting sets the media stream volume to 0, and unmuting gives back the earlier
                // volume, with no system volume UI.
                if (micEnabled) {
                    micButton.setImageResource(R.drawable.skype_micoff);
                    micEnabled = false;
                    // The current level is captured before zeroing. For instance, a level of 5 is
                    // saved, the stream goes to 0, and unmuting returns it to 5.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    micButton.setImageResource(R.drawable.skype_mic_icon);
                    micEnabled = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
        });
    }

    /**
     * Walks the cameras and opens the first front one that succeeds. A front index that throws is
     * logged and skipped. Returns null when none opens, without touching usingFrontCamera.
     */
    private Camera openFrontCamera() {
        int cameraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIndex = 0; camIndex < cameraCount; camIndex++) {
            Camera.getCameraInfo(camIndex, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIndex);
                    break;
                } catch (RuntimeException e) {
                    Log.e("WhatsAppActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }

        return cam;
    }

    /**
     * When a camera is held, stops its preview, drops the preview callback, releases it and clears
     * the field so that later code reopens one. Otherwise it does nothing.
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
     * Starts loading a Facebook interstitial under the placement id from settings, with
     * FB_INTERSTITIALID as the default. Its listener reacts only to dismissal, by finishing the
     * activity.
     */
    public void loadInterstitialAd() {
        if (settings == null) {
            settings = new AppPreferences(SkypeActivity.this);
        }

        interstitialAd = new InterstitialAd(SkypeActivity.this, settings.getStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID)));

        InterstitialAdListener interstitialListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
    }

    /**
     * Replaces the static AppPreferences.interstitialAd with a new AdMob interstitial and begins
     * loading it, using the saved unit id or AM_INTERSTITIALID. The static field lets an ad loaded
     * during one visit be shown in a later one.
     */
    public void loadAdMobInterstitial() {
        if (settings == null) {
            settings = new AppPreferences(SkypeActivity.this);
        }

        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(SkypeActivity.this);
        AppPreferences.interstitialAd.setAdUnitId(settings.getStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID)));
        AppPreferences.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the camera of the opposite facing. If none exists, camera stays null. Camera.open
     * failures are caught by reopenCamera.
     */
    public void openSelectedCamera() {
        int cameraId = -1;
        if (usingFrontCamera) {
            cameraId = findBackCameraId();
            if (cameraId < 0) {
                return;
            }
        } else {
            cameraId = findFrontCameraId();
            if (cameraId < 0) {
                return;
            }
        }

        camera = Camera.open(cameraId);
        // Rotates the switched camera 90 degrees, as the first open does.
        camera.setDisplayOrientation(90);
        createPictureCallback();
        // Reuses the existing preview view with the newly opened camera.
        cameraPreview.setCamera(camera);
    }

    /**
     * Each exit adds one to rateAppKey. The stored choice then picks which loaded interstitial to
     * show first, and its close path finishes the screen. If neither is loaded, AdMob reloads and
     * the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        settings.setIntByKey(AppPreferences.rateAppKey, (settings.getIntByKey(AppPreferences.rateAppKey, 0) + 1));

        // The stored setting decides which ad network is tried first
        if (settings.getIntByKey(AppPreferences.voiceCallEndKey, AppPreferences.appOpenShowRate) == 1) {
            // A value of 1, or appOpenShowRate when unset, tries AdMob first; anything else tries
            // Facebook first.
            if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                // On close the listener loads the next AdMob ad and finishes; without finish() the
                // call screen would reappear after the ad.
                AppPreferences.interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        finish();
                    }
                });
                AppPreferences.interstitialAd.show();
            } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                // A fresh AdMob load starts before the Facebook ad shows; the Facebook dismissal
                // handler closes the screen.
                loadAdMobInterstitial();
                interstitialAd.show();
            } else {
                loadAdMobInterstitial();
                super.onBackPressed();
            }

        } else {
            // Facebook is preferred in this branch, and its own dismissal handler finishes the
            // activity.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                AppPreferences.interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        finish();
                    }
                });
                AppPreferences.interstitialAd.show();
            } else {
                loadAdMobInterstitial();
                super.onBackPressed();
            }
        }
    }

    /**
     * The layout comes first, then settings and audio. blurPreviewLayout is looked up here because
     * setupCameraPreview in this class does not look it up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skype);

        settings = new AppPreferences(getApplicationContext());

        // Setting the navigation bar color needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        blurPreviewLayout = findViewById(R.id.blurPrevie);
        setupCameraPreview();

        bindControls();

        String videoPath = null;
        // Source selection: a selected group plays raw video(N+1) for group number N (default 0);
        // for example, N = 0 plays video1. With the type flag unset, the stored video path is
        // used; with it set, the group number defaults to 1. A missing resource yields id 0.
        if (settings.isGroupSelected()) {
            videoIndex = settings.getGroupNumber(0);
            // Saves the group call counter back as read, defaulting to 0.
            settings.setGroupCallCounter(settings.getGroupCallCounter(0));
            int resourceId = this.getResources().getIdentifier("video" + (videoIndex + 1), "raw", this.getPackageName());
            // The android.resource URI points VideoView at the packaged raw file.
            videoPath = "android.resource://" + this.getPackageName() + "/" + resourceId;
        } else if (!settings.isTypeBoolean()) {
            videoPath = settings.getVideo();
        } else {
            videoIndex = settings.getGroupNumber(1);
            int resourceId = this.getResources().getIdentifier("video" + (videoIndex + 1), "raw", this.getPackageName());
            videoPath = "android.resource://" + this.getPackageName() + "/" + resourceId;
        }

        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(videoPath));
        // Playback runs with no media controller attached.
        videoView.setMediaController(null);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Scales the view on one axis so the video covers it. Example: 720x1280 video
                // (0.5625) in a 1080x1920 view (0.5625) gives scale 1, so setScaleX(1) leaves it
                // unchanged. 1920x1080 (1.78) in the same view gives 3.16 on X.
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                float screenProportion = (float) videoView.getWidth() / (float) videoView.getHeight();
                float scale = videoProportion / screenProportion;
                if (scale >= 1.0f) {
                    videoView.setScaleX(scale);
                } else {
                    videoView.setScaleY(1.0f / scale);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Starting again on completion keeps the video looping.
                videoView.start();
            }
        });

        // Loading the Facebook ad begins at creation so it can be ready by hang-up.
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // Restores the music volume when the screen is destroyed while muted.
        if (!micEnabled) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        if (interstitialAd != null) {
            // Releases the Facebook interstitial; the shared AdMob one is not touched.
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing stops the video and frees the camera until onResume.
        if (videoView != null) {
            videoView.pause();
        }
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        // Logs under tag nu whether a camera was already held on resume: null when it had to be
        // opened, no null otherwise.
        String data = "null";
        // After onPause released it, or after a failed open, the front camera is opened again and
        // attached to the current preview. A camera still held from onCreate is kept.
        if (camera == null) {
            camera = openFrontCamera();
            if (camera != null) {
                usingFrontCamera = true;
                camera.setDisplayOrientation(90);
                createPictureCallback();
                cameraPreview.setCamera(camera);
            }
        } else {
            data = "no null";
        }

        Log.d("nu", data);
    }

}

/*
 * Plays a looping prerecorded video full screen while a small live camera preview and mic, video
 * and hang-up buttons make it look like a video call. onCreate opens the front camera into a
 * CameraPreview, wires the buttons, picks the video from AppPreferences (a bundled raw resource or
 * a stored path) and starts loading a Facebook interstitial. The camera field is shared by the
 * switch button, onPause (which releases it) and onResume (which opens the front camera again when
 * none is held). Hanging up or pressing back counts the exit, then shows whichever loaded
 * interstitial the stored setting prefers and finishes when that ad closes.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.utils.AppPreferences;

public class MessengerActivity extends AppCompatActivity {

    /**
     * Set to this activity in setupCameraPreview and used to build the CameraPreview.
     */
    private Context context;
    /**
     * The camera currently held, or null after releaseCamera or when no front camera could be
     * opened.
     */
    private Camera camera;
    private AudioManager audioManager;
    private VideoView videoView;
    private CameraPreview cameraPreview;

    private LinearLayout imagePreviewLayout, higherPreviewLayout, blurPreviewLayout;

    private ImageView cutButton, videoToggleButton, micButton, switchCameraButton;
    /**
     * While false, the preview is stopped, the blur layer covers it and the switch-camera button
     * does nothing.
     */
    private Boolean videoEnabled = true;
    /**
     * Read in onDestroy: if it is still false there, the saved volume is put back.
     */
    private Boolean micEnabled = true;
    /** The music stream volume before mute, given back on unmute and when the screen closes. */
    private int savedVolume;
    /**
     * Zero-based index read from the settings; the raw resource looked up is named video followed
     * by index + 1.
     */
    private int videoIndex = 0;
    /**
     * Facing of the camera chosen last. openSelectedCamera opens the other facing, and the find
     * methods and onResume update it.
     */
    private boolean usingFrontCamera = false;

    /**
     * Facebook interstitial built by loadInterstitialAd and destroyed in onDestroy; its listener
     * finishes the screen once the ad is dismissed.
     */
    private InterstitialAd interstitialAd;
    private AppPreferences settings;

    /**
     * Releases the held camera and opens the other facing. With one camera or none it does
     * nothing, so the switch button has no effect there. If Camera.open throws, the error is
     * logged and camera stays null.
     */
    private void reopenCamera() {
        if (Camera.getNumberOfCameras() > 1) {
            releaseCamera();
            try {
                openSelectedCamera();
            } catch (RuntimeException e) {
                // Another app holds that camera; the call goes on without a preview.
                Log.e("MessengerActivity", "Camera failed to open: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the first back-facing camera id, or -1 if there is none. On a match it also marks
     * the back camera as in use, before anything is opened.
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
     * Same search for the front facing: the first match wins and sets usingFrontCamera to true,
     * and -1 comes back when there is none.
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
     * Builds a picture callback whose handler ignores the image bytes.
     */
    private Camera.PictureCallback createPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] bytes, Camera camera) {
            }
        };
    }

    /**
     * Runs from onCreate after setContentView, because it looks up views in that layout.
     */
    private void setupCameraPreview() {
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        // If no front camera opens, openFrontCamera returns null and setDisplayOrientation throws,
        // which this catch absorbs. The preview is then built around a null camera.
        try {
            camera = openFrontCamera();
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imagePreviewLayout = findViewById(R.id.image_preview);
        blurPreviewLayout = findViewById(R.id.blurPrevie);
        higherPreviewLayout = findViewById(R.id.cPreviewHiger);

        cameraPreview = new CameraPreview(context, camera);

        // On Android 8.0 (API 26) and later the preview goes into the cPreviewHiger layout; on
        // earlier versions it goes into image_preview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            higherPreviewLayout.addView(cameraPreview);
        } else {
            imagePreviewLayout.addView(cameraPreview);
        }

        switchCameraButton = findViewById(R.id.img_switch);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching is only allowed while video is on.
                if (videoEnabled) {
                    reopenCamera();
                }
            }
        });

        // Starts the front camera's preview, and then reopenCamera runs at once. Because
        // usingFrontCamera is still false, it releases this camera and opens the front one again
        // through openSelectedCamera, which sets usingFrontCamera to true and hands the camera to
        // the preview. This happens only when the device has more than one camera.
        if (camera != null) {
            camera.startPreview();
        }
        reopenCamera();
    }

    /**
     * Wires the hang-up, video and mic buttons. blurPreviewLayout must already be found, which
     * setupCameraPreview does, because the video toggle shows and hides it.
     */
    private void bindControls() {
        cutButton = findViewById(R.id.img_cut);
        videoToggleButton = findViewById(R.id.img_ShowVideo);
        micButton = findViewById(R.id.img_mic);

        cutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hang-up goes through onBackPressed, so it counts the exit and may show an
                // interstitial before the screen closes.
                onBackPressed();
            }
        });

        videoToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning video off stops the preview and shows the blur layer; turning it on
                // restarts the preview and hides the layer. Each state swaps the icon and the
                // circular background.
                if (videoEnabled) {
                    videoToggleButton.setImageResource(R.drawable.fb_videooff);
                    videoToggleButton.setBackground(getResources().getDrawable(R.drawable.circle_white_trans));
                    videoEnabled = false;
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    blurPreviewLayout.setVisibility(View.VISIBLE);
                } else {
                    videoToggleButton.setImageResource(R.drawable.fb_videoicon);
                    videoToggleButton.setBackground(getResources().getDrawable(R.drawable.white_round));
                    videoToggleButton.setColorFilter(ContextCompat.getColor(MessengerActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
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
                // The mic toggle changes the media stream volume: 0 when muted, the earlier volume
                // when restored. Flags of 0 show no system volume UI.
                if (micEnabled) {
                    micButton.setImageResource(R.drawable.fb_micoff);
                    micButton.setBackground(getResources().getDrawable(R.drawable.circle_white_trans));
                    micEnabled = false;
                    // The volume is read just before it is zeroed. Example: at volume 7, muting
                    // saves 7 and sets 0, and unmuting sets 7 again.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    micButton.setImageResource(R.drawable.fb_micicon);
                    micButton.setBackground(getResources().getDrawable(R.drawable.white_round));
                    micButton.setColorFilter(ContextCompat.getColor(MessengerActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
                    micEnabled = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
        });
    }

    /**
     * Opens the first front camera that opens without error. A RuntimeException at one front index
     * is logged and the loop moves on to the next front index. Returns null if none opens, and
     * never changes usingFrontCamera.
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
     * Stops the preview, clears any preview callback and frees the device. Nulling the field lets
     * onResume and the null checks see that no camera is held. Does nothing when none is held.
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
     * Builds a Facebook interstitial with the placement id stored in settings, falling back to the
     * FB_INTERSTITIALID string, and starts loading it. Only dismissal is handled: it finishes the
     * screen, which is how the screen closes after onBackPressed shows this ad.
     */
    public void loadInterstitialAd() {
        if (settings == null) {
            settings = new AppPreferences(MessengerActivity.this);
        }

        interstitialAd = new InterstitialAd(MessengerActivity.this, settings.getStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID)));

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
     * Creates a fresh AdMob interstitial in the static AppPreferences.interstitialAd and starts
     * loading it, using the stored unit id or AM_INTERSTITIALID. Because the field is static, the
     * ad outlives this screen, so one loaded on an earlier visit can be shown here.
     */
    public void loadAdMobInterstitial() {
        if (settings == null) {
            settings = new AppPreferences(MessengerActivity.this);
        }

        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(MessengerActivity.this);
        AppPreferences.interstitialAd.setAdUnitId(settings.getStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID)));
        AppPreferences.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the camera facing away from the current one. If no camera of that facing exists, it
     * returns and camera stays null from the earlier release. Camera.open failures are caught by
     * reopenCamera.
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
        // Uses the same 90-degree rotation as the first open, so the switched preview keeps its
        // portrait orientation.
        camera.setDisplayOrientation(90);
        createPictureCallback();
        // Hands the new camera to the existing preview view instead of building a new one.
        cameraPreview.setCamera(camera);
    }

    /**
     * Each exit adds one to the rateAppKey counter. Ads are then tried in the order that
     * voiceCallEndKey sets, and the first loaded one is shown; the screen finishes when that ad
     * closes. When none is loaded, AdMob is reloaded and the normal back action closes the screen.
     */
    @Override
    public void onBackPressed() {
        settings.setIntByKey(AppPreferences.rateAppKey, (settings.getIntByKey(AppPreferences.rateAppKey, 0) + 1));

        // The stored setting decides which ad network is tried first
        if (settings.getIntByKey(AppPreferences.voiceCallEndKey, AppPreferences.appOpenShowRate) == 1) {
            // A stored value of 1 puts AdMob first, and appOpenShowRate is used when nothing is
            // stored. Any other value puts Facebook first.
            if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                // The close listener reloads AdMob for the next time and then finishes. Without
                // finish() the user would return to the call screen after the ad.
                AppPreferences.interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        finish();
                    }
                });
                AppPreferences.interstitialAd.show();
            } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                // AdMob is reloaded before the Facebook ad shows. The Facebook listener then
                // finishes the screen on dismissal.
                loadAdMobInterstitial();
                interstitialAd.show();
            } else {
                loadAdMobInterstitial();
                super.onBackPressed();
            }

        } else {
            // Facebook comes first here. Its dismissal listener from loadInterstitialAd closes the
            // screen, so no listener is added.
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
     * Views are looked up only after setContentView. settings and audioManager are set before the
     * buttons are wired, and the mic handler and onBackPressed use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger);

        settings = new AppPreferences(getApplicationContext());

        // The navigation bar color can only be set on Android 5.0 (API 21) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        setupCameraPreview();

        bindControls();

        String videoPath = null;
        // Choosing the video: with a group selected, the raw resource video(N+1) is used for group
        // number N (default 0), so N = 2 gives video3. Otherwise a stored path is used unless the
        // type flag is set, and in that case the group number defaults to 1. getIdentifier returns
        // 0 when no such resource exists.
        if (settings.isGroupSelected()) {
            videoIndex = settings.getGroupNumber(0);
            // Writes back the group call counter as read, with 0 when it is unset.
            settings.setGroupCallCounter(settings.getGroupCallCounter(0));
            int resourceId = this.getResources().getIdentifier("video" + (videoIndex + 1), "raw", this.getPackageName());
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
        // No playback controls are attached.
        videoView.setMediaController(null);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Stretches the view along one axis so that the video fills it. Example: a
                // 1280x720 video (1.78) in a 1080x1920 view (0.5625) gives scale 3.16, widened by
                // setScaleX. A 480x1280 video (0.375) in the same view gives 0.667, so
                // setScaleY(1.5).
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
                // Restarting on completion loops the video for as long as the screen is open.
                videoView.start();
            }
        });

        // The Facebook ad starts loading now, so it can be ready when the user hangs up.
        loadInterstitialAd();

    }

    @Override
    protected void onDestroy() {
        // Puts the media volume back if the screen closes while muted, so the device is not left
        // silent.
        if (!micEnabled) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        if (interstitialAd != null) {
            // Frees the Facebook ad; the static AdMob ad is left as it is.
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the video and frees the camera while this screen is hidden.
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

        // The camera is null after onPause or a failed open. In that case the front camera is
        // reopened and given to the existing preview. On the first resume after onCreate the
        // camera is already held, so this step is skipped.
        if (camera == null) {
            camera = openFrontCamera();
            if (camera != null) {
                usingFrontCamera = true;
                camera.setDisplayOrientation(90);
                createPictureCallback();
                cameraPreview.setCamera(camera);
            }
        }
    }

}

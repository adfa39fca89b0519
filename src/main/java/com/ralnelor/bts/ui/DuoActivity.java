/*
 * Plays a looping video as the other side of a call, while the device camera shows the user's own
 * preview. onCreate sets up the camera, then the buttons, then the video, and starts loading a
 * Facebook interstitial that is only shown when the user leaves. onPause releases the camera and
 * onResume reopens a front one, so the camera is held only while the screen is visible. Leaving
 * goes through onBackPressed, which shows a loaded Facebook or shared AdMob interstitial and
 * finishes when it closes, or else finishes at once.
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
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.utils.AppPreferences;

public class DuoActivity extends AppCompatActivity {

    private Camera camera;
    private ImageView endCallButton, videoToggleButton, micToggleButton;
    private LinearLayout previewContainer, higherPreviewContainer, blurPreviewContainer;
    /**
     * Tells which way the open camera faces. startCameraPreview reads it to pick the opposite
     * facing, while findFrontCameraId, findBackCameraId and onResume set it.
     */
    private boolean useFrontCamera = false;
    private ImageView switchCameraButton;
    private Context context;
    private CameraPreview cameraPreview;
    private AudioManager audioManager;
    private InterstitialAd interstitialAd;
    private AppPreferences prefsHelper;
    private Boolean videoEnabled = true, micEnabled = true;
    /** The music stream volume before mute, given back on unmute and when the screen closes. */
    private int savedVolume;

    private VideoView videoView;
    /**
     * Zero-based index of a bundled raw video; index n plays the resource named video(n+1).
     */
    private int videoIndex = 0;

    /**
     * Closes the current camera and opens the one facing the other way; with a single camera
     * nothing changes. If no camera has the other facing, startCameraPreview returns early and
     * camera stays null until onResume reopens a front one.
     */
    private void switchCamera() {
        if (Camera.getNumberOfCameras() > 1) {
            releaseCamera();
            try {
                startCameraPreview();
            } catch (RuntimeException e) {
                // Another app holds that camera; the call goes on without a preview.
                Log.e("DuoActivity", "Camera failed to open: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the index of the first back-facing camera, or -1 if there is none; a match also sets
     * useFrontCamera to false.
     */
    private int findBackCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                useFrontCamera = false;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Mirrors findBackCameraId for a front camera; a match sets useFrontCamera to true, so the
     * next switch looks for a back camera.
     */
    private int findFrontCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                useFrontCamera = true;
                break;
            }
        }
        return cameraId;
    }

    private Camera.PictureCallback getPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {

            }
        };
    }

    private void setupCamera() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // When no front camera opens, openFrontCamera returns null and the NullPointerException
        // from setDisplayOrientation ends in this catch, leaving camera null.
        try {
            camera = openFrontCamera();
            camera.setDisplayOrientation(90);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        previewContainer = findViewById(R.id.image_preview);
        higherPreviewContainer = findViewById(R.id.cPreviewHiger);

        cameraPreview = new CameraPreview(context, camera);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            higherPreviewContainer.addView(cameraPreview);
        } else {
            previewContainer.addView(cameraPreview);
        }
        switchCameraButton = findViewById(R.id.img_switch);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While video is off the preview is stopped and covered, so switching is ignored.
                if (videoEnabled) {
                    switchCamera();
                }

            }
        });
        if (camera != null) {
            camera.startPreview();
        }
        // openFrontCamera leaves useFrontCamera false, so this call reopens a front camera through
        // findFrontCameraId. That sets the flag to true and hands the new camera to cameraPreview,
        // so the first tap on the switch button goes to the back camera.
        switchCamera();
    }

    /**
     * blurPreviewContainer must already be found, as onCreate does before calling this, because
     * the video toggle shows and hides it.
     */
    private void setupButtons() {
        endCallButton = findViewById(R.id.img_cut);
        videoToggleButton = findViewById(R.id.img_ShowVideo);
        micToggleButton = findViewById(R.id.img_mic);

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning video off stops the preview and shows the blur overlay; turning it on
                // restarts the preview on the same camera.
                if (videoEnabled) {
                    videoToggleButton.setImageResource(R.drawable.fb_videooff);
                    videoToggleButton.setBackground(getResources().getDrawable(R.drawable.circle_white_trans));
                    videoEnabled = false;
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    blurPreviewContainer.setVisibility(View.VISIBLE);
                } else {
                    videoToggleButton.setImageResource(R.drawable.fb_videoicon);
                    videoToggleButton.setBackground(getResources().getDrawable(R.drawable.white_round));
                    videoToggleButton.setColorFilter(ContextCompat.getColor(DuoActivity.this, R.color.full_white), PorterDuff.Mode.SRC_IN);
                    if (camera != null) {
                        camera.startPreview();
                    }
                    blurPreviewContainer.setVisibility(View.GONE);
                    videoEnabled = true;
                }
            }
        });

        // This toggles the STREAM_MUSIC volume between 0 and the earlier volume; nothing here
        // touches recording.
        micToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (micEnabled) {
                    micToggleButton.setImageResource(R.drawable.ic_mic_off);
                    micEnabled = false;
                    // For example, a volume of 7 is stored, the stream is set to 0, and 7 is
                    // written back on unmute.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    micToggleButton.setImageResource(R.drawable.ic_mic_on);
                    micEnabled = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
        });
    }

    /**
     * Returns the first front camera that opens, or null. Open failures are logged and the loop
     * goes on.
     */
    private Camera openFrontCamera() {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIdx);
                    break;
                } catch (RuntimeException e) {
                    Log.e("WhatsAppActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }

        return cam;
    }

    /**
     * The field is nulled after release, so onResume knows to reopen a camera and the null checks
     * elsewhere skip it.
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
     * Loads a Facebook interstitial without showing it; onBackPressed shows it once isAdLoaded is
     * true, and its dismissal finishes the activity. Load errors are ignored, so onBackPressed
     * then falls back to the AdMob ad or a plain exit.
     */
    public void showInterstitialAd() {
        interstitialAd = new InterstitialAd(this, prefsHelper.getStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID)));
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                DuoActivity.this.finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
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
     * Replaces the static AppPreferences.interstitialAd with a new AdMob interstitial and starts
     * its load, as CustomeListActivity does.
     */
    public void loadAdMobInterstitial() {
        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        AppPreferences.interstitialAd.setAdUnitId(prefsHelper.getStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID)));
        AppPreferences.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the camera opposite to useFrontCamera: true searches for a back camera, false for a
     * front one. Without a camera of that facing it returns before opening anything. A
     * RuntimeException from Camera.open reaches switchCamera, which catches it.
     */
    public void startCameraPreview() {
        int cameraID;
        if (useFrontCamera) {
            cameraID = findBackCameraId();
            if (cameraID < 0) {
                return;
            }
        } else {
            cameraID = findFrontCameraId();
            if (cameraID < 0) {
                return;
            }
        }
        camera = Camera.open(cameraID);
        camera.setDisplayOrientation(90);
        getPictureCallback();
        cameraPreview.restartPreview(camera);
    }

    /**
     * Counts each exit under rateAppKey, then picks an ad. When voiceCallEndKey (default
     * appOpenShowRate) equals 1, the shared AdMob ad is tried before the Facebook one; otherwise
     * Facebook comes first. An AdMob ad finishes the activity from onAdClosed and a Facebook ad
     * from onInterstitialDismissed; with neither loaded, super.onBackPressed leaves at once.
     */
    @Override
    public void onBackPressed() {
        int count = prefsHelper.getIntByKey(AppPreferences.rateAppKey, 0);
        prefsHelper.setIntByKey(AppPreferences.rateAppKey, count + 1);

        if (prefsHelper.getIntByKey(AppPreferences.voiceCallEndKey, AppPreferences.appOpenShowRate) == 1) {
            if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                // The listener is replaced here, so closing the shared ad finishes this screen,
                // not the one that set the earlier listener, and requests a new ad.
                AppPreferences.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        DuoActivity.this.finish();
                    }
                });
                AppPreferences.interstitialAd.show();

            } else if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                loadAdMobInterstitial();
                interstitialAd.show();
            } else {
                loadAdMobInterstitial();
                super.onBackPressed();
            }
        } else {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                AppPreferences.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        DuoActivity.this.finish();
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
        setContentView(R.layout.activity_duo);
        prefsHelper = new AppPreferences(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));  // COLOR CHANGE OF NAVIGATION BAR..
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        blurPreviewContainer = findViewById(R.id.blurPrevie);
        setupCamera();
        setupButtons();

        String path;
        // The video comes from one of three places: the raw resource at getGroupNumber(0) when a
        // group is selected, the stored getVideo() path when neither flag is set, or the raw
        // resource at getGroupNumber(1) when the type flag is set. For example, index 2 looks up
        // the resource named video3 and builds an android.resource URI from its id.
        if (prefsHelper.isGroupSelected()) {
            videoIndex = prefsHelper.getGroupNumber(0);
            prefsHelper.setGroupCallCounter(prefsHelper.getGroupCallCounter(0));
            int id = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
            path = "android.resource://" + getPackageName() + "/" + id;
        } else {
            if (!prefsHelper.isTypeBoolean()) {
                path = prefsHelper.getVideo();
            } else {
                videoIndex = prefsHelper.getGroupNumber(1);
                int id = getResources().getIdentifier("video" + (videoIndex + 1), "raw", getPackageName());
                path = "android.resource://" + getPackageName() + "/" + id;
            }
        }
        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(path));
        videoView.setMediaController(null);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The view is scaled by the video's aspect ratio divided by the view's. A 1280x720
                // video (1.78) in a 1080x1920 view (0.5625) gives 3.16, applied to X. A 480x1280
                // video (0.375) in that view gives 0.67, so Y is scaled by 1.5.
                float vRatio = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                float sRatio = (float) videoView.getWidth() / (float) videoView.getHeight();
                float scale = vRatio / sRatio;
                if (scale >= 1f) {
                    videoView.setScaleX(scale);
                } else {
                    videoView.setScaleY(1f / scale);

                }
            }
        });
        // Restarting on completion loops the video; the first start comes from onResume, because
        // nothing here starts playback.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        // The load starts now so the Facebook ad has the whole call to become ready before the
        // user leaves.
        showInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // Leaving while muted would otherwise keep the music stream at 0.
        if (!micEnabled) {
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
        if (videoView != null) {
            videoView.pause();
        }
        // The camera is released on every pause and reopened in onResume.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Right after onCreate this call is what begins playback; after a pause it resumes the
            // video.
            videoView.start();
        }
        String val = "no null";
        // Reopens only when onPause or a failed switch left camera null. It always picks a front
        // camera and sets useFrontCamera to true to match; val is only logged.
        if (camera == null) {
            val = "null";
            camera = openFrontCamera();
            if (camera != null) {
                useFrontCamera = true;
                camera.setDisplayOrientation(90);
                getPictureCallback();
                cameraPreview.restartPreview(camera);
            }
        }
        Log.d("nu", val);
    }
}

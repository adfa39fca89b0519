/*
 * Runs a simulated video call screen: a looping video fills the view while the device camera
 * preview, front-facing by default, shows the user. Buttons hand off to listener classes for
 * hang-up, video, mic and camera switching. onCreate opens the front camera, attaches a
 * CameraPreview, picks the video source from stored preferences and decides whether to load a
 * Facebook interstitial. The camera is released in onPause and reopened as front-facing in
 * onResume, so camera and isFrontCamera are shared state that toggleCamera, the lifecycle methods
 * and restartPreview must keep in step. Leaving goes through onBackPressed, which tries a loaded
 * Facebook ad, then a loaded AdMob ad, before finishing.
 */
package com.ralnelor.bts.ui;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import app.listener.VideoBackListener;
import app.listener.VideoToggleListener;
import app.listener.MicToggleListener;
import app.listener.VideoActionListener;
import com.ralnelor.bts.prefs.UserPrefs;
import com.ralnelor.bts.utils.AppPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ralnelor.bts.R;

public class VideoActivity extends AppCompatActivity {
    /**
     * Null whenever no camera is open, as after onPause or a failed reopen in toggleCamera; every
     * release path here sets it back to null.
     */
    public Camera camera;
    /**
     * Facing of the held camera; toggleCamera reads it to choose the opposite direction, and
     * onResume sets it true when it reopens the front camera.
     */
    public boolean isFrontCamera = false;
    public CameraPreview cameraPreview;
    public ImageView cutButton, switchButton, micButton, showVideoButton;
    public VideoView videoView;
    public UserPrefs prefs;
    public Context context;
    public Boolean isMicActive = true;
    public Boolean isVideoActive = true;
    public LinearLayout imagePreview, cPreviewHigher;
    /**
     * Built by loadFacebookInterstitial; stays null when the open counter in onCreate did not call
     * for an ad.
     */
    public InterstitialAd interstitialAd;

    /**
     * Picks one of three exits: a loaded Facebook ad is shown and its dismiss callback finishes
     * the activity; else a loaded AdMob ad in the shared UserPrefs slot is shown with a listener
     * that reloads a fresh one and then finishes; else a new AdMob ad starts loading for the next
     * press and the normal back action runs.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {

            interstitialAd.show();

        }else if ((UserPrefs.interstitialAd!=null) && UserPrefs.interstitialAd.isLoaded()){

            UserPrefs.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    setupAdMobInterstitial();
                    finish();
                }
            });
            UserPrefs.interstitialAd.show();

        } else {
            setupAdMobInterstitial();
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        prefs = new UserPrefs(getApplicationContext());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        context = this;
        try {

            // When no front camera opens, openFrontCamera returns null, the next call throws, and
            // the catch lets setup continue with camera still null.
            camera = openFrontCamera();
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imagePreview = findViewById(R.id.image_preview);
        cPreviewHigher = findViewById(R.id.cPreviewHiger);

        // The preview is built even with a null camera; on Android 8.0 (O) and above it goes into
        // the cPreviewHiger container instead of image_preview.
        cameraPreview = new CameraPreview(context, camera);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            cPreviewHigher.addView(cameraPreview);
        }else {
            imagePreview.addView(cameraPreview);
        }

        switchButton = findViewById(R.id.img_switch);
        switchButton.setOnClickListener(new VideoActionListener(this));

        if (camera != null) {
            camera.startPreview();
        }
       // Must run after cameraPreview exists, since it calls restartPreview. Trace with two or
       // more cameras: isFrontCamera starts false, so the camera opened above is released, the
       // front one is found, the flag becomes true and the front camera is reopened. With one
       // camera nothing happens and the flag stays false.
       toggleCamera();

        cutButton = findViewById(R.id.img_cut);
        showVideoButton = findViewById(R.id.img_ShowVideo);

        micButton = findViewById(R.id.img_mic);

        cutButton.setOnClickListener(new VideoBackListener(this));
        showVideoButton.setOnClickListener(new VideoToggleListener(this));
        micButton.setOnClickListener(new MicToggleListener(this));


        Uri videoUri;
        int resID;
        // A group pick plays raw "video" + (n + 1), as the other call screens do. Otherwise, when
        // the type flag is true, "Video" holds a raw resource name; when false it holds a full
        // URI string. getIdentifier returns 0 for an unknown name.
        AppPreferences settings = new AppPreferences(getApplicationContext());
        if(settings.isGroupSelected()){
            resID = getResources().getIdentifier("video" + (settings.getGroupNumber(0) + 1), "raw", getPackageName());
            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + resID);
        }else if(prefs.getTypeBoolean()){
            resID = getResources().getIdentifier(prefs.prefs.getString("Video", "vid4"), "raw", getPackageName());
            videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + resID);

        }else {
            videoUri = Uri.parse(prefs.prefs.getString("Video", "vid4"));
        }

        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(videoUri);

        videoView.setMediaController(null);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Scale the video so that it fills the view without distortion
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                float screenProportion = (float) videoView.getWidth() / (float) videoView.getHeight();
                float scale = videoProportion / screenProportion;

                // Example: a 480x640 video (0.75) in a 1080x1920 view (0.5625) gives scale 1.333,
                // so the width is stretched; a 0.5 video in the same view gives 0.889, so the
                // height is scaled by 1.125 instead.
                if (scale >= 1.0f) {
                    videoView.setScaleX(scale);
                } else {
                    videoView.setScaleY(1.0f / scale);
                }
            }
        });

        // Restarting on completion makes the clip loop for as long as the screen is open.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });

        // The counter cycles through 0, 1 and 2: from 0 it becomes 1 with no ad, from 1 it becomes
        // 2 and an ad loads, from 2 or more it resets to 0 and an ad loads, so two of every three
        // opens load one.
        if(prefs.getInterCounter()==1){
            prefs.setInterCounter(prefs.getInterCounter()+1);
            loadFacebookInterstitial();
        }else if(prefs.getInterCounter()<2){
            prefs.setInterCounter(prefs.getInterCounter()+1);
        }else {
            prefs.setInterCounter(0);
            loadFacebookInterstitial();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }

        // Releasing here frees the camera while paused; leaving it null is what makes onResume
        // reopen one.
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Replaces the static AdMob slot in UserPrefs with a new ad bound to this activity and starts
     * loading it; onBackPressed shows it only once isLoaded reports true.
     */
    public void setupAdMobInterstitial(){
        UserPrefs.interstitialAd=new com.google.android.gms.ads.InterstitialAd(this);
        UserPrefs.interstitialAd.setAdUnitId(getString(R.string.AM_INTERSTITIALID));
        UserPrefs.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Acts only when more than one camera is reported. It releases the current camera first, then
     * takes the first id facing the opposite way and flips isFrontCamera as soon as that id is
     * found, before opening it. If opening then throws, the flag is already flipped while camera
     * is null.
     */
    public final void toggleCamera() {
        if (Camera.getNumberOfCameras() > 1) {
            int cameraId = -1;
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }

            if (isFrontCamera) {
                int numberOfCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        isFrontCamera = false;
                        cameraId = i;
                        break;
                    }
                }
            }
            else {
                int numberOfCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        isFrontCamera = true;
                        cameraId = i;
                        break;
                    }
                }
            }

            // cameraId stays -1 when no camera faces the wanted way; since the old camera was
            // already released, camera remains null until onResume.
            if (cameraId < 0) {
                return;
            }
            else {
                try {
                    camera = Camera.open(cameraId);
                } catch (RuntimeException e) {
                    // Another app holds that camera; the call goes on without a preview.
                    Log.e("VideoActivity", "Camera failed to open: " + e.getLocalizedMessage());
                    return;
                }
                // Same 90-degree display rotation used wherever a camera is opened, set before the
                // preview takes the new camera.
                camera.setDisplayOrientation(90);
                cameraPreview.restartPreview(camera);
            }
        }
    }

    public static void toggleCameraOf(VideoActivity activity){
        activity.toggleCamera();
    }

    @Override
    public void onDestroy(){
        // The Facebook ad is destroyed before super.onDestroy whenever one was created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }

        String st = "no null";
        // Null here after onPause, or when onCreate or toggleCamera could not open one. It is
        // reopened as the front camera whatever was showing before, and the flag is set to match.
        // On the first resume after onCreate the camera is still held, so "no null" is logged.
        if(camera==null){
            camera = openFrontCamera();
            st = "null";
            if(camera!=null) {
                isFrontCamera = true;
                camera.setDisplayOrientation(90);
                cameraPreview.restartPreview(camera);
            }
        }
        Log.d("nu",st);
    }

    public void loadFacebookInterstitial(){
        // Each call makes a new ad object and loads it; it is shown only from onBackPressed, and
        // dismissing it finishes the activity. On a load error nothing happens, so isAdLoaded
        // stays false and back presses fall through to AdMob.
        interstitialAd = new InterstitialAd(this, getString(R.string.FB_INTERSTITIALID));
        interstitialAd.setAdListener(new InterstitialAdListener() {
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
        });

        interstitialAd.loadAd();

    }
    /**
     * Returns the first front-facing camera that opens, moving on to the next front-facing id when
     * one throws; returns null when none exists or all fail. Callers set the orientation
     * themselves.
     */
    public final Camera openFrontCamera() {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
    
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
            Camera.getCameraInfo( camIdx, cameraInfo );
            if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
                try {
                    cam = Camera.open( camIdx );
                    break;
                } catch (RuntimeException e) {
                    Log.e("VideoActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
    
        return cam;
    }
}

/*
 * Presents a call-style screen that loops a video full screen while showing a live camera preview
 * in a smaller view. onCreate finds the blur layout and audio manager, then setupCamera opens the
 * camera and attaches the preview, and setupButtons wires the end, video, mic and switch controls.
 * The video then comes from a raw resource or a stored path chosen through AppPreferences. onPause
 * releases the camera and onResume reopens the front one when the shared camera field is null.
 * Leaving goes through onBackPressed, which shows a Facebook or AdMob interstitial first when one
 * is loaded.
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

public class HikeActivity extends AppCompatActivity
{
    private VideoView videoView;

    private com.facebook.ads.InterstitialAd interstitialAd;

    private AppPreferences prefs;

    private CameraPreview cameraPreview;
    private Camera camera;

    /**
     * Zero-based clip number; index n plays the raw resource named "video" + (n+1).
     */
    private int videoIndex = 0;
    /**
     * Tracks which side the open camera faces. openCamera opens the opposite side; the find
     * methods and onResume set it, but openFrontCamera does not.
     */
    private boolean frontCamera = false;
    private ImageView videoToggleButton, micButton, switchCameraButton, cutButton;
    /**
     * videoOn gates the switch button and decides what the video toggle does next. micOn decides
     * what the mic button does next and whether onDestroy restores the volume.
     */
    private Boolean videoOn = true, micOn = true;
    /** The music stream volume before mute, given back on unmute and when the screen closes. */
    private int savedVolume;
    /**
     * blurPreviewLayout covers the preview while video is off; setupCamera picks one of the other
     * two, by API level, to hold the camera preview.
     */
    private LinearLayout imagePreviewLayout,blurPreviewLayout,cPreviewHigerLayout;
    private Context context;
    private android.media.AudioManager audioManager;

    /**
     * Releases first so the old camera is free before openCamera opens another. If the other side
     * has no camera, openCamera returns early and the field stays null until onResume opens a
     * front camera again.
     */
    private void switchCamera()
    {
        // Check if the device has multiple cameras
        if (Camera.getNumberOfCameras() > 1)
        {
            // Release the current camera before switching
            releaseCamera();
            // Open the other camera; another app may hold it, and the call goes on without one
            try {
                openCamera();
            } catch (RuntimeException e) {
                Log.e("HikeActivity", "Camera failed to open: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when there is none. A match also
     * sets frontCamera to false, so the flag follows the camera openCamera is about to open.
     */
    private int findBackCameraId()
    {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                frontCamera = false;
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Mirrors findBackCameraId for the front side, setting frontCamera to true on a match.
     */
    private int findFrontCameraId() {
        int cameraId = -1;
        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                frontCamera = true;
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Returns a picture callback whose handler is empty, so any image data passed to it is
     * dropped.
     */
    private Camera.PictureCallback getPictureCallback() {
        Camera.PictureCallback picture = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera)
            {
            }
        };
        return picture;
    }


    /**
     * Runs once from onCreate, before setupButtons. It opens the front camera at a 90-degree
     * display orientation, builds the preview view around it and adds that view to the layout
     * chosen by API level.
     */
    private void setupCamera()
    {
        context = this;

        // Keep the screen on while the call is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Initialize the camera object
        try
        {
            // If no front camera opens, camera is null and the orientation call throws; the catch
            // absorbs that, so the preview is built with a null camera.
            camera = openFrontCamera();
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create an instance of the CameraPreview class

        imagePreviewLayout = findViewById(R.id.image_preview);
        cPreviewHigerLayout = findViewById(R.id.cPreviewHiger);
        cameraPreview = new CameraPreview(context, camera);
        // Set the preview as the content of our activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 (API 26) and later the preview goes into cPreviewHiger; older
            // versions use image_preview.
            cPreviewHigerLayout.addView(cameraPreview);
        }
        else {
            imagePreviewLayout.addView(cameraPreview);
        }


        switchCameraButton = findViewById(R.id.img_switch);

        // Set a click listener for the switchCameraButton
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch to the other camera when the button is clicked
                if (videoOn) {
                    switchCamera(); // Call the switchCamera method to switch between cameras
                }
            }
        });

        if (camera != null) {
            camera.startPreview();
        }

        // openFrontCamera does not set frontCamera, so it is still false here. This call therefore
        // releases the camera and reopens a front camera through openCamera, which sets the flag
        // to true. With only one camera it does nothing and the flag stays false.
        switchCamera();

    }

    /**
     * Its listeners read blurPreviewLayout and audioManager, which onCreate assigns before this
     * runs.
     */
    private void setupButtons()
    {
        cutButton = findViewById(R.id.img_cut);
        videoToggleButton = findViewById(R.id.img_ShowVideo);
        micButton = findViewById(R.id.img_mic);


        cutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // Ending the call takes the same ad-then-close path as the back key.
               onBackPressed();
            }
        });

        videoToggleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hiding video stops the preview and shows the blur layer; showing it restarts the
                // preview. If a failed switch left the field null, only the icon and the blur
                // layer change.
                if (videoOn)
                {
                    videoToggleButton.setImageResource(R.drawable.hike_videooff);
                    videoOn = false;
                    if (camera != null) {
                        camera.stopPreview();
                    }
                    blurPreviewLayout.setVisibility(View.VISIBLE);
                } else {
                    videoToggleButton.setImageResource(R.drawable.hike_video_icon);
                    if (camera != null) {
                        camera.startPreview();
                    }
                    blurPreviewLayout.setVisibility(View.GONE);
                    videoOn = true;
                }
            }
        });

        micButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (micOn) {
                    micButton.setImageResource(R.drawable.hike_mikeoff);
                    micOn = false;
                    // This sets the music stream, the one the playing video uses, not the
                    // microphone. Its earlier volume comes back on unmute.
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Example: a volume of 9 is saved and the stream set to 0, and unmute sets it
                    // back to 9. Flags 0 means no volume panel is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                } else {
                    micButton.setImageResource(R.drawable.hike_mic_icon);
                    micButton.setBackground(getResources().getDrawable(R.drawable.white_round)) ;
                    micOn = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
            }
        });
    }

    /**
     * Tries each front-facing camera in index order and returns the first one that opens. A camera
     * that throws, for example because another app holds it, is logged and the loop moves on.
     * Returns null when none opens or no front camera exists. The single CameraInfo is refilled on
     * each pass.
     */
    private Camera openFrontCamera()
    {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        for (int camIdx = 0; camIdx < cameraCount; camIdx++)
        {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                try
                {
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
     * Clears the preview callback before release so no frame callback runs afterwards. Nulling the
     * field is what onResume checks to decide whether to reopen.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hike);
        prefs = new AppPreferences(getApplicationContext());

        // setNavigationBarColor exists only from API 21, hence the check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        // Fetched before setupCamera and setupButtons because the button listeners use it.
        audioManager = (android.media.AudioManager) getSystemService(Context.AUDIO_SERVICE);
        blurPreviewLayout = findViewById(R.id.blurPrevie);


        setupCamera();

        setupButtons();

        String videoPath;

        // There are three sources. A selected group reads group number 0; a false type flag plays
        // the stored video string; otherwise group number 1 is read. Example: a group number of 2
        // looks up the raw resource "video3", and its id forms an android.resource URI.
        if (prefs.isGroupSelected())
        {
            videoIndex = prefs.getGroupNumber(0);
            // The group call counter is stored again right after the number is read, as in the
            // other call screens. The other branch, which reads index 1, leaves it unchanged.
            prefs.setGroupCallCounter(prefs.getGroupCallCounter(0));

            int resId = getResources().getIdentifier("video"+(videoIndex+1), "raw", getPackageName());

            videoPath = "android.resource://" + getPackageName() + "/" + resId;

        }
        else if(!prefs.isTypeBoolean())
        {
            videoPath = prefs.getVideo();
        }
        else {

            videoIndex = prefs.getGroupNumber(1);

            int resId = getResources().getIdentifier("video"+(videoIndex+1), "raw", getPackageName());

            videoPath = "android.resource://" + getPackageName() + "/" + resId;
        }

        videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setMediaController(null);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            public void onPrepared(MediaPlayer mp)
            {
                // Example: a 720x1280 clip has ratio 0.5625 and a 1080x1800 view has dim 0.6,
                // giving scale 0.9375, so the else branch stretches height by about 1.067. A scale
                // of 1 or more widens the view by that factor instead.
                float ratio = (float) mp.getVideoWidth() / mp.getVideoHeight();
                float dim = (float) videoView.getWidth() / videoView.getHeight();
                // Scale the view so the video fills it without distortion
                float scale = ratio / dim;
                if (scale >= 1.0f)
                    videoView.setScaleX(scale);
                else
                    videoView.setScaleY(1.0f / scale);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                // Restarting on completion loops the clip for as long as the screen is open.
                videoView.start();
            }
        });

        // Loads the Facebook interstitial early so it can be ready when the call ends.
        loadInterstitialAd();

    }


    @Override
    protected void onDestroy()
    {
        // Closing while muted gives the music stream its earlier volume back.
        if (!micOn) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        // Frees the Facebook ad along with the screen.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if(videoView != null)
        {
            videoView.pause();
        }
        // Gives the camera up while paused; onResume reopens it.
        releaseCamera();
    }

    @Override
    public void onResume()
    {
        // Playback first begins here, since onCreate only sets the URI, and resumes here after
        // onPause paused it.
        super.onResume();

        if(videoView != null)
        {
            videoView.start();
        }

        String nu = "null";
        // After a pause the field is null, so the front camera is reopened whichever side showed
        // before, and frontCamera is set to match. On the first resume the camera from onCreate is
        // still held, and only "no null" is logged.
        if(camera == null)
        {
            camera = openFrontCamera();
            if(camera != null)
            {
                frontCamera = true;
                camera.setDisplayOrientation(90);
                getPictureCallback();
                cameraPreview.restartPreview(camera);
            }
        }
        else
        {
            nu = "no null";
        }

        Log.d("nu",nu);
    }

    /**
     * Creates the Facebook interstitial with a placement id from prefs, falling back to the
     * FB_INTERSTITIALID string. Load errors are ignored, which leaves isAdLoaded false, so
     * onBackPressed moves on to AdMob or a plain back.
     */
    public void loadInterstitialAd()
    {
        interstitialAd = new com.facebook.ads.InterstitialAd(HikeActivity.this, prefs.getStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID)));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {
                // Interstitial displayed callback
            }

            // Closing the shown ad ends the screen, because onBackPressed does not finish when it
            // shows this ad.
            @Override
            public void onInterstitialDismissed(Ad ad)
            {
                // Interstitial dismissed callback
                finish();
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

    public void loadAdMobInterstitial()
    {
        // The field is static, so the newly requested AdMob ad outlives this screen and replaces
        // any earlier one.
        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        AppPreferences.interstitialAd.setAdUnitId(prefs.getStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID)));
        AppPreferences.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Opens the side opposite to frontCamera, and the find method flips the flag on success. If
     * that side has no camera it returns with the field still null, since switchCamera released
     * it. A failing Camera.open throws, and switchCamera catches it.
     */
    public void openCamera()
    {
        int cameraId = -1;
        if (frontCamera) {
            cameraId = findBackCameraId();
            if (cameraId < 0) {
                return;
            }
        }
        else {cameraId = findFrontCameraId();
            if (cameraId < 0) {
                return;
            }
        }

        camera = Camera.open(cameraId);
        camera.setDisplayOrientation(90);
        getPictureCallback();
        cameraPreview.restartPreview(camera);
    }


    @Override
    public void onBackPressed()
    {

        // Counts each exit in rateAppKey, for example 4 becomes 5, whether or not an ad is shown.
        prefs.setIntByKey(AppPreferences.rateAppKey,prefs.getIntByKey(AppPreferences.rateAppKey,0)+1);

        // The stored value sets which network is tried first: 1 prefers AdMob, and any other value
        // prefers Facebook.
        int callStatus = prefs.getIntByKey(AppPreferences.voiceCallEndKey, AppPreferences.appOpenShowRate);

        if(callStatus == 1)
        {
            if(AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded())
            {
                AdListener adListener = new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        // Requests a new AdMob ad before finishing so the shared field holds a
                        // fresh one.
                        loadAdMobInterstitial();
                        finish();
                    }

                };
                AppPreferences.interstitialAd.setAdListener(adListener);
                AppPreferences.interstitialAd.show();
            }
            else if (interstitialAd != null && interstitialAd.isAdLoaded())
            {
                // AdMob had nothing ready, so a new one is requested before the Facebook ad shows.
                // The finish then comes from onInterstitialDismissed.
                loadAdMobInterstitial();
                interstitialAd.show();
            }
            else
            {
                loadAdMobInterstitial();
                // With no ad ready, the default back handling closes the screen at once.
                super.onBackPressed();
            }
        }
        else
        {
            // Facebook comes first here, and unlike the other branch, showing it requests no new
            // AdMob ad.
            if (interstitialAd != null && interstitialAd.isAdLoaded())
            {
                interstitialAd.show();
            }
            else if(AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded())
            {
                AdListener adListener = new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        loadAdMobInterstitial();
                        finish();
                    }

                };
                AppPreferences.interstitialAd.setAdListener(adListener);
                AppPreferences.interstitialAd.show();
            }
            else
            {
                loadAdMobInterstitial();
                super.onBackPressed();
            }
        }

    }
}

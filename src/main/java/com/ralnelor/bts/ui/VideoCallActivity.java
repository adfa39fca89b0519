/*
 * Shows an incoming-call screen: a ringing SoundService, the front camera preview, and the
 * caller's name and picture from preferences. Answering stops the ring, marks callEnded and opens
 * the call screen that matches the saved theme, then finishes; ending stops the ring and goes
 * back. onPause frees the camera and onResume reopens it, building the preview view then if
 * setupCall could not open a camera.
 */
package com.ralnelor.bts.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ralnelor.bts.R;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.NetworkUtils;

public class VideoCallActivity extends AppCompatActivity {

    private AppPreferences prefs;
    /**
     * Set when the call is answered; onResume closes the screen if it is ever resumed after that.
     */
    private Boolean callEnded;
    private TextView nameText;
    private ImageView avatarView, camButton, endCallButton;
    private Camera camera;
    private Context context;
    private LinearLayout cameraContainer;
    private CameraPreview cameraPreview;
    private int avatarIndex = 0;

    /**
     * A selected group uses the stored group number to index NetworkUtils.memberNames and
     * memberImagePaths. Its picture URL is the string saved under appIdentifier ("notfound" when
     * absent) followed by the path, loaded by Glide. Otherwise the saved name is shown with either
     * a bundled drawable looked up by the saved image name or a user-picked picture's URI; an
     * empty path leaves the view unchanged.
     */
    private void loadCallerInfo() {
        prefs = new AppPreferences(getApplicationContext());
        nameText = findViewById(R.id.txt_name);
        avatarView = findViewById(R.id.image_details);

        if (prefs.isGroupSelected()) {
            avatarIndex = prefs.getGroupNumber(0);
            nameText.setText(NetworkUtils.memberNames[avatarIndex]);
            String baseUrl = prefs.getStringByKey(AppPreferences.appIdentifier, "notfound");
            Glide.with(VideoCallActivity.this).load(baseUrl + NetworkUtils.memberImagePaths[avatarIndex]).into(avatarView);
        } else {
            nameText.setText(prefs.getName());
            if (prefs.isTypeBoolean()) {
                Drawable drawable = getResources().getDrawable(
                        getResources().getIdentifier(prefs.getImageName(), "drawable",
                                VideoCallActivity.this.getPackageName()));
                avatarView.setImageDrawable(drawable);
            } else {
                String imagePath = prefs.getImageName();
                if (!imagePath.equals("")) {
                    avatarView.setImageURI(Uri.parse(imagePath));
                }
            }
        }
    }

    /**
     * Returns the first front-facing camera that opens, or null when none is front-facing or every
     * open fails; failures are only logged.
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
                    Log.e("CallActivity", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return camera;
    }

    /**
     * Stops and frees the camera and nulls the field, which onResume uses to tell that it must
     * reopen.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void setupCall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        callEnded = false;
        // The preview view is created only when a camera opened; otherwise onResume creates it
        // once one opens.
        camera = openFrontCamera();
        if (camera != null) {
            camera.setDisplayOrientation(90);
            cameraContainer = findViewById(R.id.cPreview);
            cameraPreview = new CameraPreview(context, camera);
            cameraContainer.addView(cameraPreview);
        }

        camButton = findViewById(R.id.btnCam);
        endCallButton = findViewById(R.id.btnEndCall);

        camButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ring stops before the call screen opens.
                VideoCallActivity.this.stopService(new Intent(VideoCallActivity.this, SoundService.class));
                callEnded = true;
                if (prefs == null) {
                    prefs = new AppPreferences(VideoCallActivity.this);
                }
                // Theme values 0 to 5 each pick a call screen activity, and any other value falls
                // back to VideoActivity, the same as 0. This screen then finishes, so it leaves
                // the back stack.
                int theme = prefs.getTheme();
                Intent intent = null;
                if (theme == 0) {
                    intent = new Intent(getApplicationContext(), VideoActivity.class);
                } else if (theme == 1) {
                    intent = new Intent(getApplicationContext(), SkypeActivity.class);
                } else if (theme == 2) {
                    intent = new Intent(getApplicationContext(), MessengerActivity.class);
                } else if (theme == 3) {
                    intent = new Intent(getApplicationContext(), DuoActivity.class);
                } else if (theme == 4) {
                    intent = new Intent(getApplicationContext(), HikeActivity.class);
                } else if (theme == 5) {
                    intent = new Intent(getApplicationContext(), SnapchatActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), VideoActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });

        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void onBackPressed() {
        // Each exit through back stops the ringing service first.
        stopService(new Intent(VideoCallActivity.this, SoundService.class));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        // On a fresh launch with extras, the IsBroadcasted extra is removed from the intent, so
        // later getIntent calls here no longer see it; a recreated activity skips this.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            getIntent().removeExtra("IsBroadcasted");
        }
        // Ringing starts before the camera and caller info are set up.
        startService(new Intent(VideoCallActivity.this, SoundService.class));
        setupCall();
        loadCallerInfo();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera while hidden so other apps can use it.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An answered call closes the screen, which also stops the service.
        if(callEnded){
            onBackPressed();
        }
        // Reopens the front camera released in onPause. If none opened in setupCall, the preview
        // view is built now.
        if (camera == null) {
            camera = openFrontCamera();
            if (camera != null) {
                camera.setDisplayOrientation(90);
                if (cameraPreview == null) {
                    cameraContainer = findViewById(R.id.cPreview);
                    cameraPreview = new CameraPreview(context, camera);
                    cameraContainer.addView(cameraPreview);
                }
                // Hands the reopened camera to the existing or newly built preview view.
                cameraPreview.restartPreview(camera);
            }
        }
    }
}

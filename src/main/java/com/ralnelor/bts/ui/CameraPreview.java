/*
 * Shows a live camera preview on a SurfaceView using the legacy Camera API. The view registers
 * itself as its holder's callback. When the surface is created, it starts the preview on the
 * camera it holds. When the surface changes, it stops the preview and starts it again on the same
 * holder. restartPreview can also swap in another camera.
 */
package com.ralnelor.bts.ui;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The camera currently drawing to this surface. It may be null, in which case surfaceCreated
     * skips the preview.
     */
    public Camera camera;
    public SurfaceHolder holder;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // The holder is kept so later restarts can send the preview to the same surface.
        this.holder = super.getHolder();
        this.holder.addCallback(this);
        // Push buffers let the camera write frames straight into the surface.
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void restartPreview(Camera camera) {
        // With no surface there is nothing to draw on, so the camera is left as it is.
        if (this.holder.getSurface() == null) {
            return;
        }

        // Stopping can throw if no preview is running, for example on the first change after
        // creation. That error is ignored so the restart can continue.
        try {
            this.camera.stopPreview();
        } catch (Exception ex) {
        }

        // The new camera replaces the old one before the preview is attached, so a different
        // camera can be swapped in here.
        setCamera(camera);

        try {
            // The surface has to be set again after stopping, before the preview starts, or no
            // frames reach this view.
            this.camera.setPreviewDisplay(this.holder);
            this.camera.startPreview();
        } catch (Exception ex) {
            Log.d("View", "Error starting camera preview: " + ex.getMessage());
        }
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // A change in size or format restarts the preview with the camera already held.
        restartPreview(this.camera);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A null camera leaves the surface blank instead of throwing.
            if (this.camera != null) {
                this.camera.setPreviewDisplay(holder);
                this.camera.startPreview();
            }
        } catch (IOException ex) {
            Log.d("View", "Error setting camera preview: " + ex.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}

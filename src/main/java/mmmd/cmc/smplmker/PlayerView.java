/*
 * Owns the camera for the canvas and ties its lifetime to the view's surface and to the activity's
 * pause and resume. The camera is opened only when the surface exists and the setting allows it,
 * and it is released when either goes away. Writing the snapshot and setting the flag both run in
 * the camera's picture callback.
 */
package mmmd.cmc.smplmker;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The canvas's camera view, under its GL surface. With "use camera" on (1) it shows the camera
 * preview while its surface exists; off (0), it uses no camera. A snapshot's JPEG is written to
 * /data/data/mmmd.cmc.smplmker/snapshot.jpg, then pendingEvent becomes 1 under sharedLock.lock,
 * and mainactivity.onDrawFrame takes it.
 */
public class PlayerView extends SurfaceView implements SurfaceHolder.Callback {
    String snapshotPath = "/data/data/mmmd.cmc.smplmker/snapshot.jpg";
    public int pendingEvent = 0;
    private int useCamera;
    /**
     * Set and cleared by the surface callbacks; resume checks it because the preview display needs
     * an existing surface.
     */
    private boolean surfaceReady = false;
    Camera camera = null;

    /**
     * Lock held around pendingEvent by the picture callback and onDrawFrame.
     */
    static class sharedLock {
        static Object lock = new Object();
    }

    public PlayerView(Context context, int useCamera) {
        super(context);
        this.useCamera = useCamera;
        getHolder().addCallback(this);
    }

    private void openCamera() {
        // The null check keeps surfaceCreated and resume from opening a second camera while one is
        // held.
        if (useCamera == 1 && camera == null) {
            camera = Camera.open();
            try {
                camera.setPreviewDisplay(getHolder());
            } catch (IOException e) {
            }
            camera.startPreview();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field lets openCamera open again later and turns the playback and
            // snapshot methods into no-ops meanwhile.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    public void pause() {
        releaseCamera();
    }

    public void resume() {
        if (surfaceReady) {
            openCamera();
        }
    }

    public void stopPlayback() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void startPlayback() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * The preview stays stopped after the picture, as the canvas's play toggle expects.
     */
    public void takeSnapshot() {
        if (camera != null) {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    try {
                        FileOutputStream out = new FileOutputStream(snapshotPath);
                        out.write(data);
                        out.close();
                    } catch (IOException e) {
                    }
                    // The flag goes up only after the write attempt ends, so a reader that sees 1
                    // under the same lock never finds the file half written by this callback.
                    synchronized (sharedLock.lock) {
                        pendingEvent = 1;
                    }
                }
            });
        }
    }
}

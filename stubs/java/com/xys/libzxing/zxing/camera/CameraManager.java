// Stand-in for libzxing's CameraManager (com.xys.libzxing.zxing.camera.CameraManager), written for this project from
// its callers. The device camera is not rebuilt: the camera's picture is the image file named by the system property
// "renterio.camera.frame" (any format BitmapFactory reads). openDriver/closeDriver open and close the (stand-in)
// camera; getFrame() hands the current picture to a scan screen as a Bitmap (null when the camera is closed, no
// frame is set or the file cannot be read).
package com.xys.libzxing.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public class CameraManager {
    /** System property: the image file the camera "sees". */
    public static final String FRAME_PROPERTY = "renterio.camera.frame";

    private boolean open;

    public CameraManager(Context context) {
    }

    /** The file the camera sees, or null when none is set. */
    private static File frameFile() {
        String path = System.getProperty(FRAME_PROPERTY);
        return path == null || path.trim().length() == 0 ? null : new File(path.trim());
    }

    /** The camera's current picture, or null. */
    private static Bitmap readFrame() {
        File f = frameFile();
        if (f == null || !f.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    /** Opens the camera; fails like a camera in use when the named frame file is missing. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        File f = frameFile();
        if (f != null && !f.isFile()) {
            throw new IOException("camera frame not readable: " + f);
        }
        open = true;
    }

    /** Nothing to start: the stand-in's picture is there as long as the camera is open. */
    public synchronized void startPreview() {
    }

    public synchronized void stopPreview() {
    }

    /** The current picture while the camera is open, else null. */
    public synchronized Bitmap getFrame() {
        return open ? readFrame() : null;
    }

    public synchronized void closeDriver() {
        open = false;
    }
}

// Small replacement for GalleryFinal (cn.finalteam.galleryfinal.GalleryFinal), written for this project from its callers.
// The photo picker without its screens:
//  - openGalleryMuti(requestCode, config, callback): the "user" picks image files (jpg, jpeg, png, gif, bmp,
//    webp) from the gallery folder - the system property "renterio.gallery.dir", default the device's Pictures
//    folder (Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES)), searched with its sub-folders,
//    newest first. Photos already selected (FunctionConfig.Builder.setSelected) that still exist come first.
//    At most config.getMaxSize() photos, and at most the number in the system property "renterio.gallery.pick"
//    when set. The answer comes on the main thread: onHanlderSuccess(requestCode, photos), or
//    onHanlderFailure(requestCode, reason) when init was not called, the maximum is below 1 or nothing is there.
//  - openCrop(requestCode, config, path, callback): the user accepts the whole picture: onHanlderSuccess with
//    the given path (onHanlderFailure when that file is not there).
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GalleryFinal {
    /** System property: the folder the picker shows. */
    public static final String GALLERY_DIR_PROPERTY = "renterio.gallery.dir";
    /** System property: how many photos the user ticks (default: as many as allowed). */
    public static final String GALLERY_PICK_PROPERTY = "renterio.gallery.pick";

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final int MAX_DEPTH = 4;

    private static volatile CoreConfig coreConfig;

    private GalleryFinal() {
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    /** The folder the picker shows (see GALLERY_DIR_PROPERTY). */
    public static File getGalleryFolder() {
        String dir = System.getProperty(GALLERY_DIR_PROPERTY);
        if (dir != null && dir.trim().length() > 0) {
            return new File(dir.trim());
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static void openGalleryMuti(final int requestCode, FunctionConfig config, final OnHanlderResultCallback callback) {
        CoreConfig core = coreConfig;
        if (core == null) {
            fail(requestCode, "GalleryFinal.init() was not called", callback);
            return;
        }
        if (config == null) {
            config = core.getFunctionConfig();
        }
        int max = config == null ? 1 : config.getMaxSize();
        String pick = System.getProperty(GALLERY_PICK_PROPERTY);
        if (pick != null && pick.trim().length() > 0) {
            try {
                max = Math.min(max, Integer.parseInt(pick.trim()));
            } catch (NumberFormatException ignored) {
                // an unreadable setting leaves the configured maximum
            }
        }
        if (max < 1) {
            fail(requestCode, "no photo may be selected", callback);
            return;
        }
        Set<String> chosen = new LinkedHashSet<String>();
        if (config != null) {
            for (String p : config.getSelectedList()) {
                if (p != null && isImage(new File(p)) && chosen.size() < max) {
                    chosen.add(new File(p).getAbsolutePath());
                }
            }
        }
        File folder = getGalleryFolder();
        List<File> found = new ArrayList<File>();
        collect(folder, 0, found);
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(b.lastModified(), a.lastModified());
                return c != 0 ? c : a.getAbsolutePath().compareTo(b.getAbsolutePath());
            }
        });
        for (File f : found) {
            if (chosen.size() >= max) {
                break;
            }
            chosen.add(f.getAbsolutePath());
        }
        if (chosen.isEmpty()) {
            fail(requestCode, "no photos in " + folder, callback);
            return;
        }
        final List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        for (String path : chosen) {
            result.add(photo(path));
        }
        succeed(requestCode, result, callback);
    }

    public static void openCrop(int requestCode, FunctionConfig config, String photoPath, OnHanlderResultCallback callback) {
        if (photoPath == null || !new File(photoPath).isFile()) {
            fail(requestCode, "no such photo: " + photoPath, callback);
            return;
        }
        List<PhotoInfo> result = new ArrayList<PhotoInfo>();
        result.add(photo(photoPath));
        succeed(requestCode, result, callback);
    }

    private static void collect(File dir, int depth, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH && !f.getName().startsWith(".")) {
                    collect(f, depth + 1, out);
                }
            } else if (isImage(f)) {
                out.add(f);
            }
        }
    }

    private static boolean isImage(File f) {
        if (!f.isFile() || f.length() == 0) {
            return false;
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static PhotoInfo photo(String path) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(path);
        return info;
    }

    private static void succeed(final int requestCode, final List<PhotoInfo> result, final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderSuccess(requestCode, result);
            }
        });
    }

    private static void fail(final int requestCode, final String reason, final OnHanlderResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderFailure(requestCode, reason);
            }
        });
    }
}

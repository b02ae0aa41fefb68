/*
 * Downloads videos into a rotating set of numbered cache files, so old files are overwritten
 * rather than piling up. cacheVideo first calls nextFileIndex, which sets up the shared static
 * cacheDir and advances cacheIndex, then passes the index to writeVideoFile. writeVideoFile builds
 * its path from cacheDir, so it relies on nextFileIndex having run first.
 */
package welrenex;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoCache
{
    public static final Logger LOGGER = LoggerFactory.getLogger(VastVideoAd.class);

    public static int cacheIndex = 0;
    public static File cacheDir = null;

    public static File cacheVideo(Context context, String url, int max) throws IOException
    {
        return writeVideoFile(context, url, nextFileIndex(context, max));
    }

    /**
     * Synchronized so that setting up the directory and incrementing the index happen one thread
     * at a time; the download itself is not locked.
     */
    public static synchronized int nextFileIndex(Context context, int max)
    {
        LOGGER.debug("VIDEOCACHE doInit");

        // Only the first call picks the directory and wipes files left over from earlier runs.
        if (cacheDir == null) {
            // External storage is used only with write permission and below Jelly Bean; otherwise
            // the app's private cache directory is used.
            if (PermissionUtil.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                String sdPath = Environment.getExternalStorageDirectory().getPath();
                cacheDir = new File(sdPath + "/imd/ads/videos");
            } else {
                cacheDir = new File(context.getCacheDir().getPath() + "/imd/ads/videos");
            }
            clearCache();
        }

        // Recreates the directory after clearCache removed it, or after it disappeared later.
        if (!cacheDir.exists() && !cacheDir.isDirectory()) {
            LOGGER.debug("VIDEOCACHE cacheDir.mkDirs");
            cacheDir.mkdirs();
        }

        // With max 3, calls return 1, 2, 3, 1, and so on, reusing file names. If max is zero or
        // less, every call returns 1.
        if (cacheIndex >= max) {
            LOGGER.debug("VIDEOCACHE increment started over");
            cacheIndex = 1;
        } else {
            cacheIndex++;
        }
        return cacheIndex;
    }

    @SuppressWarnings("resource")
    public static File writeVideoFile(Context context, String url, int fileIndex)
    {
        LOGGER.debug("VIDEOCACHE writeFile");
        File cacheFile =
                new File(cacheDir, context.getPackageName() + "-video-cache-file-" + fileIndex
                   + (url.toLowerCase().endsWith(".mp4") ? ".mp4" : ""));
        FileOutputStream out;

        try {
            out = new FileOutputStream(cacheFile);
            FileUtil.download(out, url);
        } catch (Throwable t) {
            // Rethrows any failure unchanged, including checked exceptions, even though this
            // method declares none.
            throw sneakyThrow(t);
        }
        LOGGER.debug("VIDEOCACHE writeFile DONE");
        return cacheFile;
    }

    public static boolean clearCache()
    {
        LOGGER.debug("VIDEOCACHE deleteWHOLE");
        return deleteRecursive(cacheDir);
    }

    /**
     * Deletes depth first and returns false at the first child that cannot be deleted. A null file
     * also returns false.
     */
    public static boolean deleteRecursive(File file)
    {
        LOGGER.debug("VIDEOCACHE delete " + file);
        if (file != null) {
            if (file.isDirectory()) {
                for (String child : file.list()) {
                    if (!deleteRecursive(new File(file, child))) {
                        return false;
                    }
                }
            }
            file.setWritable(true);
            boolean deleted = file.delete();
            if (!deleted) {
                // Anything that could not be deleted now is left for the JVM to remove at exit.
                file.deleteOnExit();
            }
            return deleted;
        } else {
            return false;
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Because of erasure this cast is never checked, so the original throwable is thrown as
        // is.
        throw (T) thrown;
    }

}

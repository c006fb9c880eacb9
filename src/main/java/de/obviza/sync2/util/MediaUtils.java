/*
 * Stores, locates and decodes media files kept per user on device storage. getBaseDir picks the
 * storage volume and user folder, and the folder helpers build subject cover and card media paths
 * under it. saveStream writes downloaded bytes there and refuses paths that resolve outside the
 * target folder. getSubjectCover serves a cover from disk or, when the file is missing or too
 * small, starts a background download and returns null; a shared set of pending ids prevents
 * duplicate downloads. The bitmap helpers decode images downsampled to a size limit, and the
 * remaining methods copy, hash or wrap media ids as text markers.
 */
package de.obviza.sync2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.util.ImageUtils;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

import retrofit.client.Response;

public class MediaUtils {

    private static final int ONE_KBYTE = 1024;

    public static final int COVER_MAX_SIZE = 128;

    public static final int COVER_HIGH_RESOLUTION = 512;

    /**
     * Decode limit in pixels for getBitmap(String); it reuses the value of ONE_KBYTE, which
     * elsewhere is a byte count.
     */
    private static final int IMAGE_MAX_SIZE = ONE_KBYTE;

    private static MediaUtils instance;

    /**
     * Media ids whose cover download is running; every access synchronizes on the set itself
     * because download threads also change it.
     */
    private static final Set<String> pendingCovers = new HashSet<>();

    private MediaUtils() {
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized MediaUtils getInstance() {
        if (instance == null) {
            instance = new MediaUtils();
        }
        return instance;
    }

    public static boolean isSDCardPresent() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static String normalizeMediaId(String mediaId) {
        // Maps the server id form to a file name, e.g. "ab*cd" becomes "ab_cd"; getUrlFroStreaming
        // performs the reverse swap.
        return mediaId.replace('*', '_');
    }

    public static String getUrlFroStreaming(String mediaId) {
        // Keeps only the part after the last slash, so "covers/ab_cd" yields ".../media/ab*cd";
        // with no slash, start is 0 and the whole id is used. The underscore swap runs over the
        // whole built URL.
        int start = mediaId.lastIndexOf("/") + 1;
        mediaId = "https://lernen.vocab-trainer.example/server.integration/media/" + mediaId.substring(start);
        return mediaId.replace("_", "*");
    }

    public void saveStream(String parentFolder, String mediaId, InputStream inputStream) {
        try {
            File mediaFile = new File(parentFolder, normalizeMediaId(mediaId));
            // Both paths are made canonical so that ".." parts and links are resolved before
            // comparing; e.g. with parentFolder "/m", an id of "../x" resolves to "/x" and is
            // rejected.
            String baseFolder = new File(parentFolder, "").getCanonicalPath();
            String mediaPath = mediaFile.getCanonicalPath();
            // A separator is appended to the base so that a sibling path such as "/m2/x" does not
            // pass as lying inside "/m".
            if (!mediaPath.startsWith(baseFolder.endsWith(File.separator)
                                              ? baseFolder : baseFolder + File.separator)) {
                throw new IOException("Media file is outside of its folder: " + mediaId);
            }
            // An id containing slashes yields nested subfolders, which are created here before
            // writing.
            String parentFolderName = mediaFile.getParent();
            if (parentFolderName != null) {
                File directory = new File(parentFolderName);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            }
            FileUtils.copyInputStreamToFile(inputStream, mediaFile);
        } catch (Exception e) {
            // Every failure, including the rejection above, is only printed, so callers cannot
            // tell whether the file was written.
            e.printStackTrace();
        }
    }

    public void saveStream(String mediaId, InputStream inputStream) {
        try {
            // The normalized id is used as the whole path, relative or absolute, with no base
            // folder.
            File mediaFile = new File(normalizeMediaId(mediaId));
            String parentFolderName = mediaFile.getParent();
            if (parentFolderName != null) {
                File directory = new File(parentFolderName);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            }
            FileUtils.copyInputStreamToFile(inputStream, mediaFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSubjectMediaFolder() {
        // Ends with a separator, unlike getCardMediaFolder.
        return getBaseDir() + File.separator + "subject_media" + File.separator;
    }

    public String getCardMediaFolder(String subjectId) {
        return getBaseDir() + File.separator + "card_media" + File.separator
                + subjectId;
    }

    @Deprecated
    public String getCardMediaFolder(String subjectId, String setIndex) {
        String mediaFolder = getCardMediaFolder(subjectId) + File.separator + setIndex;
        String oldMediaFolder = getCardMediaFolder(subjectId);
        // The per-set folder is used only if it already exists on disk; otherwise media is looked
        // up in the subject folder itself.
        if (!new File(mediaFolder).exists()) {
            mediaFolder = oldMediaFolder;
        }
        return mediaFolder;
    }

    public Bitmap getSubjectCoverHighResolution(String coverId, String subjectTitle,
                                                Context context) {
        Bitmap bitmap;
        if (!TextUtils.isEmpty(coverId)) {
            // Gives null when the cover file is absent or cannot be decoded, since getBitmap
            // passes on BitmapFactory's null.
            bitmap = getBitmap(
                    new File(getSubjectMediaFolder(), normalizeMediaId(coverId)).getPath(),
                    COVER_HIGH_RESOLUTION);
        } else {
            bitmap = getDefaultSubjectCover(subjectTitle, context);
        }
        return bitmap;
    }

    private Bitmap getDefaultSubjectCover(String subjectTitle, Context context) {
        if (!TextUtils.isEmpty(subjectTitle)) {
            Bitmap bitmap = ImageUtils.getDefaultBookCover(subjectTitle, context);
            // Falls back to the bundled drawable when a title-based cover cannot be generated.
            if (bitmap == null) {
                // we cannot create default cover, lets read the default?
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                      R.drawable.subject_default_cover);
            }
            return bitmap;
        } else {
            return BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.subject_default_cover);
        }
    }

    public Bitmap getSubjectCover(final String mediaId) {
        // Files that are missing or under 1 KB are treated as incomplete and fetched again.
        final File mediaFile = new File(getSubjectMediaFolder(), normalizeMediaId(mediaId));
        //so we have a non empty file
        if (mediaFile.exists() && mediaFile.length() >= ONE_KBYTE) {
            return getBitmap(mediaFile.getPath(), COVER_MAX_SIZE);
        } else {
            // lets fetch it from server
            synchronized (pendingCovers) {
                // add returns false when the id is already pending, so only one thread downloads a
                // given cover; the caller gets null and must ask again later.
                if (!pendingCovers.add(mediaId)) {
                    return null;
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // up to 10 download attempts
                    try {
                    // Loops until one response with status 200 is saved. saveStream swallows its
                    // own errors, so a failed save still ends the loop.
                    for (int i = 0; i < 10; i++) {
                        try {
                            Response restResponse =
                                    RestClientHelper.getRestClientInstance()
                                            .getMediaContent(mediaId);
                            if (restResponse.getStatus() != 200) {
                                Log.e("ERROR", ToStringBuilder.reflectionToString(restResponse));
                            } else {
                                MediaUtils.getInstance().saveStream(
                                        MediaUtils.getInstance().getSubjectMediaFolder(), mediaId,
                                        restResponse.getBody().in());
                                break;
                            }
                        } catch (SyncException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                    } finally {
                        // Runs after success, after all attempts, or on an unexpected runtime
                        // exception, so that the id can be requested again.
                        synchronized (pendingCovers) {
                            pendingCovers.remove(mediaId);
                        }
                    }
                }
            }).start();

        }
        // Null here means the cover is being fetched, either by this call or by an earlier one; a
        // later call finds it on disk once it is saved.
        return null;
    }

    public Uri getCardMediaUri(String subjectId, String setIndex, String mediaId) {
        // Resolves through the deprecated folder lookup, so a per-set folder is preferred when
        // present.
        File file = new File(getCardMediaFolder(subjectId, setIndex), normalizeMediaId(mediaId));
        return Uri.fromFile(file);
    }

    public static Bitmap getThumbnail(String path) {
        Bitmap bitmap = getBitmap(path);
        if (bitmap == null) {
            return null;
        }
        // Scales to a fixed height of 64 while keeping the aspect ratio: a 1024x512 decode gives a
        // width of 128.
        int width = (int) ((float) bitmap.getWidth() / (float) bitmap.getHeight() * 64f);
        Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, width, 64,
                                                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        bitmap.recycle();
        return thumbImage;
    }

    /**
     * Decodes the image file, downsampled so that no side is much larger than maxSize
     *
     * @param path image file path
     * @return the image bitmap
     */
    public static Bitmap getBitmap(String path, int maxSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the dimensions into opt, without allocating pixels. For a
        // missing or unreadable file they stay 0, no sampling is set, and the second decode
        // returns null.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, but drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 1;
        if (opt.outHeight > maxSize || opt.outWidth > maxSize) {
            int size = Math.max(opt.outHeight, opt.outWidth);
            // Integer division, so the factor can leave the result above maxSize: 3000x2000 with
            // maxSize 1024 gives 2 and decodes to 1500x1000. BitmapFactory also rounds factors
            // down to a power of two, so 3 acts as 2.
            options.inSampleSize = size / maxSize;
            options.inDither = true;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the image file, downsampled to IMAGE_MAX_SIZE
     *
     * @param path image file path
     * @return the image bitmap
     */
    public static Bitmap getBitmap(String path) {
        return getBitmap(path, IMAGE_MAX_SIZE);
    }

    public static boolean resizeImage(File file) {
        Bitmap bm = getBitmap(file.getPath());
        boolean result = false;
        if (bm == null) {
            return false;
        }
        try {
            // Overwrites the source file in place with the downsampled image as JPEG at quality
            // 99, whatever its original format; the result reports whether compress succeeded.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                result = bm.compress(Bitmap.CompressFormat.JPEG, 99, fos);
            }
            bm.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void copy(File src, File dst) throws IOException {
        // Missing parent folders of the destination are created first.
        File parent = new File(dst.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    public void copyStream(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed here; the caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public String wrapAsPicture(String id) {
        // Builds the inline marker for an image id, e.g. "abc" gives "[{~abc:image~}]";
        // wrapAsAudio uses the ":audio" suffix instead.
        return "[{~" + id + ":image~}]";
    }

    public String wrapAsAudio(String id) {
        return "[{~" + id + ":audio~}]";
    }

    public String getMd5FromFile(File f) throws IOException {
        try (FileInputStream in = new FileInputStream(f)) {
            // The digest computed is SHA-1, not MD5, and gives 40 lowercase hex characters for any
            // file.
            return new String(Hex.encodeHex(DigestUtils.sha1(in)));
        }
    }

    public void clearAll() {
        String baseDir = getBaseDir();
        try {
            // Empties only the current user's base folder and keeps the folder itself; a missing
            // folder is skipped.
            if (new File(baseDir).exists()){
                FileUtils.cleanDirectory(new File(baseDir));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getBaseDir() {
        Context context = ApplicationTrainer.getAppContext();
        UserManager userManager = UserManager.getInstance();
        UserEntity userEntity = userManager.getUser();
        // The folder name comes from the loaded user if there is one, otherwise from the saved
        // login preference.
        String userDirName =
                userEntity != null ? userEntity.getUserDnsId() :
                        SharedPreferencesUtils.getLoginedUserDNSId(context);
        String location;
        if (isSDCardPresent()) {
            File[] files = ContextCompat.getExternalFilesDirs(context, null);
            List<File> directories = new ArrayList<>();
            for (File file : files) {
                // ContextCompat returns null entries for volumes that are not available, so the
                // index below counts only usable volumes.
                if (file != null) {
                    directories.add(file);
                }
            }

            //Get preference value for Media storage type
            int mediaLocation = (int) Preferences.MEDIA_LOCATION.getValue(context);
            // The preference indexes the usable volumes: with two volumes, a value of 1 selects
            // the second and a value of 2 falls back to the first.
            if (mediaLocation < directories.size()) {
                File dir = directories.get(mediaLocation);
                location = dir.getAbsolutePath() + File.separator + userDirName;
            } else {
                //If something goes wrong, return default value 0
                File dir = directories.get(0);
                location = dir.getAbsolutePath() + File.separator + userDirName;
            }
        } else {
            // Without mounted external storage, internal app storage is used with the same user
            // subfolder.
            location = context.getFilesDir().getAbsolutePath() + File.separator + userDirName;
        }
        return location;
    }

}

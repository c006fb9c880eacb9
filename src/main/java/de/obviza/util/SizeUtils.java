/*
 * Estimates how large cards and subjects are when sent, by adding up the sizes of their media
 * files and the byte lengths of their text. File sizes are increased to their Base64-encoded
 * length so they can be compared with the byte thresholds. Media paths are taken from bracketed,
 * comma-separated lists and resolved through MediaSerializer folders. It also reports free storage
 * space in megabytes and the total size of a directory in kilobytes.
 */
package de.obviza.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import de.obviza.db.user.entity.CardEntity;
import de.obviza.db.user.entity.SubjectEntity;

import java.io.File;

public final class SizeUtils {

    /**
     * 5 * 512 * 1024 = 2,621,440 bytes (2.5 MiB). It is compared with sizes already increased to
     * their Base64 length.
     */
    public static final long CARD_SIZE_THRESHOLD = 5 * 512 * 1024;
    public static final long REQUEST_SIZE_THRESHOLD = 5 * 512 * 1024;

    private SizeUtils() {
    }

    private static long getBase64Size(long size) {

        // Base64 turns every 3 bytes into 4 characters. For example, 10 bytes gives ceil(13.33) =
        // 14, which does not count padding.
        return (long) Math.ceil(size / 3.0 * 4.0);
    }

    public static boolean isCardSizeExceedsThreshold(long size) {

        // size is the raw byte count. For example, 2,000,000 raw bytes becomes 2,666,667 after
        // conversion, which is above 2,621,440, so the method returns true.
        return getBase64Size(size) > CARD_SIZE_THRESHOLD;
    }

    public static long getFileSize(String path) {

        long size = 0;

        // A null or empty path counts as 0 bytes.
        if (TextUtils.isEmpty(path)) {
            return size;
        }

        File media = null;
        // Removes a "file:" URI prefix, matched in any case. For example, "file:/sdcard/a.jpg"
        // becomes "/sdcard/a.jpg".
        if (path.toLowerCase().startsWith("file:")) {
            media = new File(path.substring("file:".length()));
        } else {
            media = new File(path);
        }

        // A file that does not exist has a length of 0 and so adds nothing, and a directory adds
        // 0.
        if (media != null && !media.isDirectory()) {
            size = getBase64Size(media.length());
        }

        return size;
    }

    public static long getCardSize(Context context, CardEntity card) {

        long size = 0;

        // Picture fields hold a list such as "[a.jpg,b.png]". After the brackets are removed and
        // the string is split, each name is resolved inside this card's question media folder.
        if (card.getQuestionPicture() != null) {
            String pictures = card.getQuestionPicture();
            pictures = pictures.replace("[", "").replace("]", "");

            String[] subpictures = pictures.split(",");

            for (String pic : subpictures) {
                size += getFileSize(MediaSerializer.getAQmediaFolder("question_media", card.getId(), context)
                        + File.separator + pic);
            }
        }

        if (card.getAnswerPicture() != null) {
            String pictures = card.getAnswerPicture();
            pictures = pictures.replace("[", "").replace("]", "");
            String[] subpictures = pictures.split(",");

            for (String pic : subpictures) {
                size += getFileSize(MediaSerializer.getAQmediaFolder("answer_media", card.getId(), context)
                        + File.separator + pic);
            }
        }

        if (card.getQuestionMedia() != null) {
            String media = card.getQuestionMedia();
            media = media.replace("[", "").replace("]", "");

            String[] subMedia = media.split(",");

            // Media entries are keys that MediaSerializer maps to file names. Empty entries are
            // skipped, and entries are trimmed because the list may contain spaces after its
            // commas.
            for (String m : subMedia) {
                if (m.length() > 0) {
                    size += getFileSize(MediaSerializer.getAQmediaFolder("question_media", card.getId(), context)
                            + File.separator + MediaSerializer.getCardAQMediaFromKey(m.trim()));
                }
            }
        }

        if (card.getAnswerMedia() != null) {
            String media = card.getAnswerMedia();
            media = media.replace("[", "").replace("]", "");

            String[] subMedia = media.split(",");

            for (String m : subMedia) {
                if (m.length() > 0) {
                    size += getFileSize(MediaSerializer.getAQmediaFolder("answer_media", card.getId(), context)
                            + File.separator + MediaSerializer.getCardAQMediaFromKey(m.trim()));
                }
            }
        }

        // Text is counted as raw bytes in the platform default charset, without the Base64
        // increase.
        if (card.getQuestion() != null) {
            size += card.getQuestion().getBytes().length;
        }

        if (card.getQuestionExample() != null) {
            size += card.getQuestionExample().getBytes().length;
        }

        if (card.getAnswer() != null) {
            size += card.getAnswer().getBytes().length;
        }

        if (card.getAnswerExample() != null) {
            size += card.getAnswerExample().getBytes().length;
        }

        return size;
    }

    public static long getSubjectSize(Context context, SubjectEntity subject) {

        // Only the first image entry in the list is counted.
        if (subject.getImageName() != null) {
            String pic = subject.getImageName();
            pic = pic.replace("[", "").replace("]", "");

            String[] split = pic.split(",");
            if (split.length > 0) {
                if (split[0].length() > 0) {

                    return getFileSize(MediaSerializer.getImageMediaFolder(context)
                            + File.separator + split[0]);
                }
            }
        }

        return 0;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static long availableExternalSpace() {
        try {
            StatFs external = new StatFs(Environment.getExternalStorageDirectory().getPath());

            // Available bytes are blockSize times availableBlocks, divided by 1,048,576 to give
            // MB. The long cast makes the multiplication use long arithmetic, so large disks do
            // not overflow int.
            return (external.getBlockSize() * (long) external.getAvailableBlocks() / (long) (1024 * 1024));
        } catch (IllegalArgumentException e) {
            // When StatFs rejects the path, the method returns a fixed 40.
            return 40;
        }
    }

    @SuppressWarnings("deprecation")
    public static long availableInternalSpace() {
        StatFs internal = new StatFs(Environment.getDataDirectory().getPath());
        return (internal.getBlockSize() * (long) internal.getAvailableBlocks() / (long) (1024 * 1024));
    }

    /**
     * Returns kilobytes, so the result for each subdirectory is multiplied by 1024 to turn it back
     * into bytes before it is added. Integer division truncates at every level. For example, a
     * subdirectory holding 1,500 bytes counts as 1 kB, which is 1,024 bytes. A path that does not
     * exist returns 0.
     */
    public static long dirSize(File dir) {

        if (dir.exists()) {
            long result = 0;

            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if (fileList[i].isDirectory()) {
                    result += dirSize(fileList[i]) * 1024;
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }

            return result / 1024; // return result (kB)
        } else {
            return 0;
        }
    }
}

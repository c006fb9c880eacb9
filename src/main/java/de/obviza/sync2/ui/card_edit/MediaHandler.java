/*
 * Stages the audio and picture files of one side of a card (question or answer) in numbered temp
 * files while the card is edited, and writes the result back to the media folder. The constructor
 * copies each existing file to a temp file. addPicture and addAudio record each temp path in
 * mTempPersistPathMap with its persistent path, or null for new media, and refresh an attached
 * MediaWidget. delete re-keys an entry with MARK_FOR_DELETE_TAG instead of dropping it, so save
 * can tell deletions, edits and new files apart. save then copies, deletes or syncs, returns the
 * wrapped file names and removes the temp files through cancel; cancel alone discards the edit.
 */
package de.obviza.sync2.ui.card_edit;

import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.MediaEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MediaHandler implements Serializable {

    /**
     * Supplies the owner id for new file names and the card id for the shared-use check in save.
     */
    private final CardEntity mCardEntity;
    private boolean mIsQuestion;
    /**
     * Temp file paths currently shown; a map key that is in neither set is one marked for
     * deletion.
     */
    final Set<String> mAudios = new HashSet<>();
    final Set<String> mPictures = new HashSet<>();

        /*
            keys would be the path of the temp file for a media and the media file in the original dir if exists else null.
         */
    final Map<String, String> mTempPersistPathMap = new HashMap<>();
    /**
     * Number of temp files handed out and kept. getTempFileName builds the next name from it, and
     * cancel deletes names 0 to count-1. It rises only when a path is newly added to a set, so a
     * name that was handed out but never added is offered again.
     */
    private int mTempFilesCount = 0;

    public static final String MARK_FOR_DELETE_TAG = "MARK_FOR_DELETE";

    /**
     * Transient weak references, so the handler does not keep a widget alive. After
     * deserialization these fields are null, which is why the add methods check both the reference
     * and its target.
     */
    private transient WeakReference<MediaWidget> mPictureWidget = new WeakReference<>(null);
    private transient WeakReference<MediaWidget> mAudioWidget = new WeakReference<>(null);

    /**
     * Audio over 3 * 1048576 = 3,145,728 bytes is rejected by checkFileSize.
     */
    private final static int MEGABYTE_IN_BYTES = 1048576;
    private final String mMediaFolderPath;

    /**
     * Each existing file of the chosen side is copied to a new temp file, so edits do not touch
     * the originals before save.
     */
    public MediaHandler(boolean question, String mediaFolderPath, CardEntity cardEntity) {
        mCardEntity = cardEntity;
        mIsQuestion = question;
        mMediaFolderPath = mediaFolderPath;
        if (question) {
            for (String media : cardEntity.getQuestionMedia()) {
                addExistingAudio(media);
            }

            for (String pic : cardEntity.getQuestionPictures()) {
                addExistingPicture(pic);
            }
        } else {
            for (String media : cardEntity.getAnswerMedia()) {
                addExistingAudio(media);
            }

            for (String pic : cardEntity.getAnswerPictures()) {
                addExistingPicture(pic);
            }
        }
    }

    /**
     * Pushes the current picture set at once, so the widget shows the media loaded by the
     * constructor.
     */
    public void setPictureWidget(@NonNull MediaWidget pictureWidget) {
        this.mPictureWidget = new WeakReference<>(pictureWidget);
        mPictureWidget.get().setMedia(mPictures);
    }

    public void setAudioWidget(@NonNull MediaWidget audioWidget) {
        this.mAudioWidget = new WeakReference<>(audioWidget);
        mAudioWidget.get().setMedia(mAudios);
    }

    public void addExistingAudio(String mediaPath) {
        addExisting(mediaPath, false);
    }

    public void addExistingPicture(String mediaPath) {
        addExisting(mediaPath, true);
    }

    /**
     * persistPath is the original absolute path when the temp file stands for an existing file, or
     * null for new media. A file that fails checkFileSize is not added and the counter does not
     * move. Adding the same temp path twice leaves the map and counter unchanged but still
     * refreshes the widget.
     */
    public void addPicture(String tempFilePath, String persistPath) {
        if (!checkFileSize(new File(tempFilePath), true)) {
            return;
        }

        if (mPictures.add(tempFilePath)) {
            mTempPersistPathMap.put(tempFilePath, persistPath);
            mTempFilesCount++;
        }

        if (this.mPictureWidget != null && this.mPictureWidget.get() != null) {
            this.mPictureWidget.get().setMedia(mPictures);
        }
    }

    /**
     * Same flow as addPicture, but the file passes only the audio size limit instead of
     * MediaUtils.resizeImage.
     */
    public void addAudio(String tempFilePath, String persistPath) {
        if (!checkFileSize(new File(tempFilePath), false)) {
            return;
        }

        if (mAudios.add(tempFilePath)) {
            mTempPersistPathMap.put(tempFilePath, persistPath);
            mTempFilesCount++;
        }
        if (this.mAudioWidget != null && this.mAudioWidget.get() != null) {
            this.mAudioWidget.get().setMedia(mAudios);
        }
    }

    /**
     * clean up the cached and temp media files.
     */
    public void cancel() {
        if (!MediaUtils.isSDCardPresent()) {
            return;
        }

        // Relies on temp names being the counter values 0 to mTempFilesCount-1 that
        // getTempFileName handed out.
        for (int i = 0; i < mTempFilesCount; i++) {
            File f = new File(ApplicationTrainer.getAppContext().getExternalFilesDir(null).getAbsolutePath() + (mIsQuestion ? "Question" : "Answer") + "-" + i);
            f.delete();
        }
    }

    public boolean hasMedia() {
        // we have media only if there is at least media which not mark for deletion or supposed to be deleted for real.
        // mtempPersistPathMap can use to answer this question, because our media items are a key in this map.
        // so the map contains more or less elements as we have medias to store.

        for (String mediaPath : mTempPersistPathMap.keySet()) {
            // A marked key ends with the tag appended by delete, so contains() detects it.
            if (!mediaPath.contains(MARK_FOR_DELETE_TAG)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> save() {
        MediaUtils mediaUtils = MediaUtils.getInstance();
        ArrayList<String> result = new ArrayList<>();

        // Each key falls into one of four cases: marked with an original (delete the original),
        // unmarked with an original (overwrite it), unmarked and new (store under a content name),
        // or marked and new (ignore).
        for (String mediaPath : mTempPersistPathMap.keySet()) {
            String persistPath = mTempPersistPathMap.get(mediaPath);
            if (persistPath != null) { // mean that this temp file linked to this original file.
                if (mediaPath.contains(MARK_FOR_DELETE_TAG)) {// delete operation
                    File fileToDelete = new File(persistPath);
                    // A file another card still names stays, here and on the server.
                    if (ContentDAOFactory.getCardDAO().isMediaUsedByOtherCard(fileToDelete.getName(), mCardEntity.getId())) {
                        continue;
                    }
                    fileToDelete.delete();
                    // The sync entity name is the file name with every underscore replaced by an
                    // asterisk, e.g. 42_abc123 becomes 42*abc123.
                    SyncService.syncOneItem(new MediaEntity(fileToDelete.getName().replace("_", "*")), OperationType.DELETE);
                } else { // edit operation.
                    File mediaFileTemp = new File(mediaPath);
                    try {
                        File persistFile = new File(persistPath);
                        // The wrapped name is added before copying, so it stays in the result even
                        // if the copy throws.
                        if (mPictures.contains(mediaPath)) {
                            result.add(mediaUtils.wrapAsPicture(persistFile.getName()));
                        } else {
                            result.add(mediaUtils.wrapAsAudio(persistFile.getName()));
                        }
                        // The original keeps its name; only its content is replaced by the edited
                        // temp file.
                        mediaUtils.copy(mediaFileTemp, persistFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else { // this is a new one temp file , need to find a spot for it.
                if (!mediaPath.contains(MARK_FOR_DELETE_TAG)) { // if it's new and we were going to delete it, we just skip it.
                    File tempFile = new File(mediaPath);
                    try {
                        String md5 = mediaUtils.getMd5FromFile(tempFile);
                        // New files are named by owner and content hash, e.g. owner 42 and hash
                        // abc123 give 42_abc123, so identical content from one owner maps to the
                        // same file.
                        String fileName = mCardEntity.getOwnerId() + "_" + md5;
                        File persistFile = new File(mMediaFolderPath, fileName);
                        mediaUtils.copy(tempFile, persistFile);
                        String wrappedName = null;
                        if (mPictures.contains(mediaPath)) {
                            wrappedName = mediaUtils.wrapAsPicture(fileName);
                        } else {
                            wrappedName = mediaUtils.wrapAsAudio(fileName);
                        }
                        result.add(wrappedName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Temp files are deleted only after every copy above has run.
        cancel();
        return result;
    }


    /**
     * Moves the entry to a new key, the path plus MARK_FOR_DELETE_TAG, and keeps the original path
     * so save can delete it. For a new file the value is null, so save drops it. Removing the path
     * from its set hides it in the widget.
     */
    public void delete(String mediaPath) {
        String persistPath = mTempPersistPathMap.get(mediaPath);
        mTempPersistPathMap.remove(mediaPath);
        mTempPersistPathMap.put(mediaPath + MARK_FOR_DELETE_TAG, persistPath);

        if (mAudios.remove(mediaPath)) {
            mAudioWidget.get().setMedia(mAudios);
        } else if (mPictures.remove(mediaPath)) {
            mPictureWidget.get().setMedia(mPictures);
        }
    }

    /**
     * Returns the path the next temp file must be written to; it does not create the file. Without
     * external storage it posts a toast to the main looper and throws.
     */
    public String getTempFileName() throws IOException {
        if (!MediaUtils.isSDCardPresent()) {
            new Handler(ApplicationTrainer.getAppContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationTrainer.getAppContext(), "SD Card Is Unavailable !!!", Toast.LENGTH_LONG).show();
                }
            });
            throw new IOException("SD Card Unavailable");
        }
        // The name is the external files directory path directly followed by the side, a dash and
        // the counter, e.g. "/x/files" yields "/x/filesAnswer-3" when three answer temp files
        // exist.
        return ApplicationTrainer.getAppContext().getExternalFilesDir(null).getAbsolutePath() + (mIsQuestion ? "Question" : "Answer") + "-" + mTempFilesCount;
    }

    /**
     * Returns whether the file may be added: for pictures the result of MediaUtils.resizeImage,
     * for audio whether it is at most 3 MiB.
     */
    private boolean checkFileSize(File file, boolean isPicture) {
        if (isPicture) {
            return MediaUtils.resizeImage(file);
        } else {
            if (file.length() > 3 * MEGABYTE_IN_BYTES) {
                // Uses the application context, so no widget needs to be attached.
                Toast.makeText(ApplicationTrainer.getAppContext(), ApplicationTrainer.getAppContext().getString(R.string.size_limit_exceeded), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /*
    add an existing media file: copy it to a temp file and map the temp file path to the original file path.
     */
    private void addExisting(String fileName, boolean isPicture) {
        try {
            // Any failure here, including a missing SD card, skips only this file; the constructor
            // goes on with the rest.
            String tempFileName = getTempFileName();
            File existingMediaFile = new File(mMediaFolderPath, fileName);
            MediaUtils.getInstance().copy(existingMediaFile, new File(tempFileName));
            if (isPicture) {
                addPicture(tempFileName, existingMediaFile.getAbsolutePath());
            } else {
                addAudio(tempFileName, existingMediaFile.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

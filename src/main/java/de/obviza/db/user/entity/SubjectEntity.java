/*
 * Maps a subject between the local subject table and the sync DTO Subject, including its image.
 * Toward the database, getContentValues writes the row and assigns a random UUID id if none is
 * set, and getInputSubject builds a new active subject owned by the logged-in user. Toward the
 * server, getSubject attaches image content from MediaSerializer, keyed by the stored image name.
 * From the server, the DTO constructor fills defaults, can write each media entry to the image
 * folder, and records the media keys in imageName.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;
import android.content.Context;

import de.obviza.db.BaseEntity;
import de.obviza.sync.domain.Subject;
import de.obviza.util.Log;
import de.obviza.util.MediaSerializer;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class SubjectEntity extends BaseEntity implements Serializable {
    public static final String OWNER_ID = "owner_Id";
    public static final String TABLE_NAME = "subject";
    public static final String ACTIVE = "active";
    public static final String NAME = "name";
    public static final String IMAGE_NAME = "image_name";
    public static final String PRIMARY_LANGUAGE = "primary_lang";
    public static final String SECONDARY_LANGUAGE = "secondary_lang";
    public static final String INIT_SYNC = "init_sync";

    public static final String CREATE_TABLE_STRING = "CREATE TABLE " + TABLE_NAME + "("
            + "_id text PRIMARY KEY,"
            + OWNER_ID + " text,"
            + "modified_on integer,"
            + NAME + " text,"
            + ACTIVE + " boolean,"
            + PRIMARY_LANGUAGE + " text,"
            + SECONDARY_LANGUAGE + " text,"
            + INIT_SYNC + " boolean,"
            + IMAGE_NAME + " text)";

    private static final long serialVersionUID = -7899989804026368239L;

    private String ownerId;

    /**
     * time of last change of local entity (DTO modifiedOn) in millis
     */
    private long modifiedOn;

    /**
     * subject name (DTO name)
     */
    private String name;

    /**
     * flag if subject is active or not
     */
    private Boolean active;

    /**
     * primary language
     */
    private String primaryLang;

    /**
     * secondary language
     */
    private String secondaryLang;
    /**
     * media of subject (image)
     */
    private String imageName;
    /**
     * cardsCount is not a column; it is held only on the object and never written by
     * getContentValues.
     */
    private int cardsCount;

    /**
     * Nullable. getInputSubject and the DTO constructor set it to true, and getContentValues
     * stores it as-is, so NULL is written if it was never set.
     */
    private Boolean initSync;

    @Override
    public ContentValues getContentValues() {
        ContentValues args = new ContentValues();
        // active may be null, and it is then stored as NULL.
        args.put(ACTIVE, getActive());

        // The generated id is kept on the entity, so repeated calls write the same id.
        if(getId() == null){
            setId(UUID.randomUUID().toString());
        }
        args.put("_id", getId());
        args.put(IMAGE_NAME, getImageName());
        args.put(INIT_SYNC, initSync);
        args.put("modified_on", getModifiedOn());
        args.put(NAME, getName());
        args.put(OWNER_ID, getOwnerId());
        args.put(PRIMARY_LANGUAGE, getPrimaryLang());
        args.put(SECONDARY_LANGUAGE, getSecondaryLang());
        return args;
    }

    /**
     * The method returns SubjectEntity object with parameters to insert to local db.
     *
     * @param name subject name
     * @param primaryLanguage primary Language
     * @param secondaryLanguage secondary Language
     * @return object with parameters to insert to local db
     */
    public static SubjectEntity getInputSubject(String name, String primaryLanguage, String secondaryLanguage){
        SubjectEntity subjectEntity = new SubjectEntity();
        subjectEntity.setActive(true);
        // The id and time are set at creation, so getContentValues will not generate another id.
        subjectEntity.setId(UUID.randomUUID().toString());
        subjectEntity.setInitSync(true);
        subjectEntity.setModifiedOn(Calendar.getInstance().getTimeInMillis());
        subjectEntity.setName(name);
        // set logined user
        final String ownerId = SharedPreferencesUtils.getLoginedUserDNSId(ApplicationTrainer.getAppContext());
        subjectEntity.setOwnerId(ownerId);
        subjectEntity.setPrimaryLang(primaryLanguage);
        subjectEntity.setSecondaryLang(secondaryLanguage);
        return subjectEntity;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getPrimaryLang() {
        return primaryLang;
    }

    public void setPrimaryLang(String primaryLang) {
        this.primaryLang = primaryLang;
    }

    public String getSecondaryLang() {
        return secondaryLang;
    }

    public void setSecondaryLang(String secondaryLang) {
        this.secondaryLang = secondaryLang;
    }

    public Boolean getInitSync() {
        return initSync;
    }

    public void setInitSync(Boolean initSync) {
        this.initSync = initSync;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        // Keeps only the part after the last slash, so images/sub/a.png becomes a.png. A name
        // without a slash is kept whole, because lastIndexOf gives -1 and substring starts at 0.
        if (imageName != null){
        this.imageName = imageName.substring(imageName.lastIndexOf("/")+1);
        } else {
            this.imageName = imageName;
        }
    }

    public int getCardsCount() {
        return cardsCount;
    }

    public void setCardsCount(int cardsCount) {
        this.cardsCount = cardsCount;
    }

    public Subject getSubject(Context ctx){
        Subject subject = new Subject();
        subject.setActive(getActive());
        subject.setId(getId());
        subject.setLocalId(getId());
        subject.setModifiedOn(new Date(getModifiedOn()));
        subject.setName(getName());
        subject.setOwnerId(getOwnerId());
        subject.setPrimaryLang(getPrimaryLang());
        subject.setSecondaryLang(getSecondaryLang());
        // The media map comes from MediaSerializer, looked up by the stored file name rather than
        // a path.
        subject.setSubjectMedia(MediaSerializer.getImageMediaToStringBase64Map(ctx, getImageName()));
    	// Logs the image name and how many media entries were attached, or 0 when the map is null.
    	Log.i("subjectMedia", "!!!!!!!! getSubject subject media:  " + imageName + "  orig subject media length: " + (subject.getSubjectMedia() != null ? subject.getSubjectMedia().size() : 0));
        return subject;
    }

    public SubjectEntity(Subject subject, Context ctx, boolean appendMedia) {
        // A missing active flag defaults to true, and a missing name becomes an empty string.
        // modifiedOn must be non-null, because getTime() is called on it.
        this.active = (subject.getActive() == null ? true : subject.getActive());
        this.id = subject.getId();
        // Anything built from a DTO is marked init_sync true.
        this.initSync = true;
        this.modifiedOn = subject.getModifiedOn().getTime();
        if (subject.getName() == null) {
            this.name = "";
        } else {
            this.name = subject.getName();
        }
        this.ownerId = subject.getOwnerId();
        this.primaryLang = subject.getPrimaryLang();
        this.secondaryLang = subject.getSecondaryLang();

        Map<String, String> subjectMedia = subject.getSubjectMedia();
        if (subjectMedia != null) {
            String[] name = new String[subject.getSubjectMedia().size()];

            int i = 0;
            // With appendMedia, each value is saved to the image media folder under the key's last
            // path segment, so key img/a.png is saved as a.png. Without it, nothing is written to
            // disk.
            for (String key : subject.getSubjectMedia().keySet()) {
                if (appendMedia) {
                    MediaSerializer.serialize(MediaSerializer.getImageMediaFolder(ctx), key.substring(key.lastIndexOf("/")+1), subject.getSubjectMedia().get(key));
                }
                name[i++] = key;
            }
            // The field is set directly, not via setImageName, so no path is stripped and the
            // value takes list form. Keys img/a.png and b.png give [img/a.png, b.png], an empty
            // map gives [], and the order follows the map's key iteration.
            this.imageName = Arrays.toString(name);
        }
    	Log.i("subjectMedia", " subject media:  " + imageName + "  orig subject media length: " + (subject.getSubjectMedia() != null ? subject.getSubjectMedia().size() : 0));
    }

    public SubjectEntity() {
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}

/*
 * Converts a flashcard between the sync layer's Card, a row of the SQLite card table and media
 * files on disk. The Card-based constructor renames media keys whose file name holds '?', '&' or
 * ';' to random UUIDs, rewrites the matching src attributes in the text fields, optionally writes
 * the base64 media through MediaSerializer, and stores each key set as a bracketed string.
 * getContentValues builds the table row, giving the entity a UUID id first if it has none; getCard
 * goes the other way, reading media back through MediaSerializer with the same id and key strings.
 * The picture and media setters keep the four count fields in step with the stored strings. Static
 * helpers create a new local card and derive a CardStatus from an entity.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import de.obviza.db.BaseEntity;
import de.obviza.sync.domain.Card;
import de.obviza.sync.domain.CardStatus;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;
import de.obviza.util.MediaSerializer;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Extends BaseEntity, whose id field the copy constructor assigns directly and equals compares.
 */
public class CardEntity extends BaseEntity implements Serializable {

    public static final String SUBJECT_ID_FK = "subject_id_FK";
    public static final String OWNER_ID = "owner_id";
    public static final String SUBJECT_ID = "subject_id";
    public static final String QUESTION = "question";
    public static final String ANSWER = "answer";
    public static final String FAVORITE = "favorite";
    public static final String SWAPPED = "swapped";
    public static final String SWAPPABLE = "swappable";
    public static final String CREATED_ON = "created_on";
    public static final String TABLE_NAME = "card";
    public static final String ORIGINAL_CARD_ID = "original_card_id";
    private static final long serialVersionUID = -6038688897406374901L;

    /**
     * Each entry is a standalone statement, to be run once CREATE_TABLE_STRING has created the
     * card table.
     */
    public static final String[] INDEXES = {"CREATE INDEX subject_id_index on card(subject_id);"};

    /**
     * Creation string for card table
     */
    public static final String CREATE_TABLE_STRING = "CREATE TABLE card (_id text PRIMARY KEY, owner_id text, "
        + "subject_id text, question text, answer text, modified_on integer, "
        + "favorite boolean, swapped boolean, swappable boolean, created_on integer, "
        + "original_card_id text, question_transcription text, answer_transcription text, "
        + "question_example text, answer_example text, pictures text, question_media text, "
        + "answer_media text, phase_number integer, due_date integer, init_sync boolean, "
        + "FOREIGN KEY (subject_id) REFERENCES subject (_id));";

    /**
     * Upgrade statements adding question_picture and answer_picture, two columns
     * CREATE_TABLE_STRING does not list but getContentValues writes.
     */
    public static final String UPDATE_TABLE_V1_V2_STRING1 = "ALTER TABLE card ADD COLUMN question_picture text;";
    public static final String UPDATE_TABLE_V1_V2_STRING2 = "ALTER TABLE card ADD COLUMN answer_picture text;";

    public static final String QUESTION_PICTURE = "question_picture";
    public static final String QUESTION_MEDIA = "question_media";
    public static final String ANSWER_PICTURE = "answer_picture";
    public static final String ANSWER_MEDIA = "answer_media";

    public static final String QUESTION_TRANSCRIPTION = "question_transcription";
    public static final String ANSWER_TRANSCRIPTION = "answer_transcription";
    public static final String QUESTION_EXAMPLE = "question_example";
    public static final String ANSWER_EXAMPLE = "answer_example";
    public static final String INIT_SYNC = "init_sync";

    public static final String DUE_DATE = "due_date";
    public static final String PHASE_NUMBER = "phase_number";
    public static final String PICTURES = "pictures";

    private String answer;
    private String answerExample;
    private String answerMedia;
    private String answerTranscription;
    /**
     * Milliseconds since the epoch, like modifiedOn and dueDate; getCard turns them into Dates.
     */
    private long createdOn;
    private long dueDate;
    /**
     * Boxed, so it may be null: the Card constructor copies the server value as it comes, while
     * getInputCard sets false.
     */
    private Boolean favorite;
    /**
     * The Card constructor never sets it, so server cards keep null; getInputCard sets true.
     */
    private Boolean initSync;
    private long modifiedOn;
    private String originalCardId;
    /**
     * Scheduling phase; getInputCard starts new cards at 1.
     */
    private int phaseNumber;
    private String ownerId;
    /**
     * Bracketed key list built by processMedia, for example "[a.png, b.png]", or null when the
     * server sent no pictures.
     */
    private String pictures;
    private String question;
    private String questionExample;
    private String questionMedia;
    private String questionTranscription;
    private String subjectId;
    private Boolean swappable;
    private Boolean swapped;
    /**
     * Held in memory only: neither getContentValues nor getCard carries it.
     */
    private boolean answeredCorrect;
    private String answerPicture;
    /**
     * Comma-joined file names taken from the img src attributes of the question, see
     * getFileNameFromText.
     */
    private String questionPicture;

    public CardEntity() {
    }

    /**
     * Copies every field, id included; the four counts are assigned straight from the source
     * instead of being recomputed by the setters.
     */
    public CardEntity(CardEntity card) {
        this.answer = card.answer;
        this.answerExample = card.answerExample;
        this.answerMedia = card.answerMedia;
        this.answerTranscription = card.answerTranscription;
        this.createdOn = card.createdOn;
        this.dueDate = card.dueDate;
        this.favorite = card.favorite;
        this.id = card.id;
        this.initSync = card.initSync;
        this.modifiedOn = card.modifiedOn;
        this.originalCardId = card.originalCardId;
        this.ownerId = card.ownerId;
        this.phaseNumber = card.phaseNumber;
        this.pictures = card.pictures;
        this.question = card.question;
        this.questionExample = card.questionExample;
        this.questionMedia = card.questionMedia;
        this.questionTranscription = card.questionTranscription;
        this.subjectId = card.subjectId;
        this.swappable = card.swappable;
        this.swapped = card.swapped;
        this.answeredCorrect = card.answeredCorrect;
        this.answerPicture = card.answerPicture;
        this.questionPicture = card.questionPicture;
        this.questionPictureCount = card.questionPictureCount;
        this.answerPictureCount = card.answerPictureCount;
        this.questionMediaCount = card.questionMediaCount;
        this.answerMediaCount = card.answerMediaCount;
    }

    /**
     * Changes serverCard in place: its three media maps and six text fields are rewritten with
     * UUID names before being copied. When serializeMedia is true the base64 values in the maps
     * are also written to files.
     */
    public CardEntity(Card serverCard, Context context, boolean serializeMedia) {

        //maps media keys whose file name contains URL query characters to generated UUIDs
        Map<String, String> temp = new HashMap<>();

        // Picture keys are only collected in this scan; the final loop renames them in the map.
        Map<String, String> convertedPictures = serverCard.getPictures();
        if (convertedPictures != null) {
            for (String value : convertedPictures.keySet()) {
                String oldKey = value.substring(value.lastIndexOf("/") + 1);
                if ((oldKey.contains("?") || oldKey.contains("&") || oldKey.contains(";"))) {
                    // A URL gets a single UUID even when it is met again.
                    if (TextUtils.isEmpty(temp.get(value))) {
                        temp.put(value, UUID.randomUUID().toString());
                    }
                }
            }
        }

        Map<String, String> convertedAnswerMedia = serverCard.getAnswerMedia();
        if (convertedAnswerMedia != null) {
            // Iterates over a copy of the keys because the body puts and removes entries in this
            // same map, which would break iteration over its live key set.
            for (String value : new ArrayList<>(convertedAnswerMedia.keySet())) {
                String oldKey = value.substring(value.lastIndexOf("/") + 1);
                if ((oldKey.contains("?") || oldKey.contains("&") || oldKey.contains(";"))) {
                    // Reuses the UUID chosen for the same URL in pictures, so one new name is
                    // shared by every map and text field that refers to it.
                    String id = temp.get(value);
                    if (TextUtils.isEmpty(id)) {
                        id = UUID.randomUUID().toString();
                        temp.put(value, id);
                    }
                    // The value is read under the old key and stored under the UUID before the old
                    // key is removed.
                    convertedAnswerMedia.put(id, convertedAnswerMedia.get(value));
                    convertedAnswerMedia.remove(value);
                }
            }
        }

        Map<String, String> convertedQuestionMedia = serverCard.getQuestionMedia();
        if (convertedQuestionMedia != null) {
            // Same renaming as for the answer media, sharing the temp map so one URL gets one UUID
            // across all three maps.
            for (String value : new ArrayList<>(convertedQuestionMedia.keySet())) {
                String oldKey = value.substring(value.lastIndexOf("/") + 1);
                if ((oldKey.contains("?") || oldKey.contains("&") || oldKey.contains(";"))) {
                    String id = temp.get(value);
                    if (TextUtils.isEmpty(id)) {
                        id = UUID.randomUUID().toString();
                        temp.put(value, id);
                    }
                    convertedQuestionMedia.put(id, convertedQuestionMedia.get(value));
                    convertedQuestionMedia.remove(value);
                }
            }
        }

        //adjust all other values of serverCard:
        for (String value : temp.keySet()) {
            String uuid = temp.get(value);
            // Picture keys collected in the first scan are replaced here by their UUID, keeping
            // the value.
            if (convertedPictures != null && convertedPictures.containsKey(value)) {
                convertedPictures.put(uuid, convertedPictures.get(value));
                convertedPictures.remove(value);
            }

            if (convertedAnswerMedia != null && convertedAnswerMedia.containsKey(value)) {
                convertedAnswerMedia.put(uuid, convertedAnswerMedia.get(value));
                convertedAnswerMedia.remove(value);
            }

            if (convertedQuestionMedia != null && convertedQuestionMedia.containsKey(value)) {
                convertedQuestionMedia.put(uuid, convertedQuestionMedia.get(value));
                convertedQuestionMedia.remove(value);
            }

            if (!TextUtils.isEmpty(serverCard.getAnswer())) {
                serverCard.setAnswer(serverCard.getAnswer().replaceAll("src=\"[^\"]*("+value.replace("?", "\\?")+")[^\"]*\"", "src=\""+uuid+"\""));
            }

            if (!TextUtils.isEmpty(serverCard.getAnswerExample())) {
                serverCard.setAnswerExample(serverCard.getAnswerExample().replaceAll("src=\"[^\"]*("+value.replace("?", "\\?")+")[^\"]*\"", "src=\""+uuid+"\""));
            }

            if (!TextUtils.isEmpty(serverCard.getAnswerTranscription())) {
                serverCard.setAnswerTranscription(serverCard.getAnswerTranscription().replaceAll("src=\"[^\"]*("+value.replace("?", "\\?")+")[^\"]*\"", "src=\""+uuid+"\""));
            }

            if (!TextUtils.isEmpty(serverCard.getQuestion())) {
                serverCard.setQuestion(serverCard.getQuestion().replaceAll("src=\"[^\"]*("+value.replace("?", "\\?")+")[^\"]*\"", "src=\""+uuid+"\""));
            }

            if (!TextUtils.isEmpty(serverCard.getQuestionExample())) {
                serverCard.setQuestionExample(serverCard.getQuestionExample().replaceAll("src=\"[^\"]*("+value.replace("?", "\\?")+")[^\"]*\"", "src=\""+uuid+"\""));
            }

            if (!TextUtils.isEmpty(serverCard.getQuestionTranscription())) {
                serverCard.setQuestionTranscription(serverCard.getQuestionTranscription().replaceAll("src=\"[^\"]*("+value.replace("?", "\\?")+")[^\"]*\"", "src=\""+uuid+"\""));
            }
        }

        // Stores the renamed maps on serverCard so the getters read below return them.
        serverCard.setPictures(convertedPictures);
        serverCard.setAnswerMedia(convertedAnswerMedia);
        serverCard.setQuestionMedia(convertedQuestionMedia);



        // Text fields are read after the rewriting above, so the stored text refers to the UUID
        // names.
        setAnswer(serverCard.getAnswer());
        setAnswerExample(serverCard.getAnswerExample());
        setAnswerTranscription(serverCard.getAnswerTranscription());
        // A missing server date falls back to the current time; modifiedOn below does the same.
        if (serverCard.getCreationDate() == null) {
            setCreatedOn(new Date().getTime());
        } else {
            setCreatedOn(serverCard.getCreationDate().getTime());
        }
        setFavorite(serverCard.getFavorite());
        setId(serverCard.getId());
        if (serverCard.getModifiedOn() == null) {
            setModifiedOn(new Date().getTime());
        } else {
            setModifiedOn(serverCard.getModifiedOn().getTime());
        }
        setOwnerId(serverCard.getOwnerId());
        setQuestion(serverCard.getQuestion());
        setQuestionExample(serverCard.getQuestionExample());
        setQuestionTranscription(serverCard.getQuestionTranscription());
        setSubjectId(serverCard.getSubjectId());
        setSwappable(serverCard.getSwappable());
        setSwapped(serverCard.getSwapped());
        // Needs the id set above, since the media folder is derived from getId().
        setAnswerMedia(processQAMedia(serverCard.getAnswerMedia(), serializeMedia, context, getId(), CardEntity.ANSWER_MEDIA));
        setQuestionMedia(processQAMedia(serverCard.getQuestionMedia(), serializeMedia, context, getId(), CardEntity.QUESTION_MEDIA));
        // Must run before processMedia at the end, because storeImage decides between the question
        // and answer folder from these picture names.
        if (hasAnswerPicture()) {
            // E.g. an answer holding <img src="media/x/a.png"> and <img src="b.jpg"> gives
            // "a.png,b.jpg".
            setAnswerPicture(getFileNameFromText(getAnswer()));
        }
        if (hasQuestionPicture()) {
            setQuestionPicture(getFileNameFromText(getQuestion()));
        }
        // Pictures are the last step, once both picture-name fields are known.
        setPictures(processMedia(context, serverCard.getPictures(), serializeMedia));
    }

    public boolean isAnsweredCorrect() {
        return answeredCorrect;
    }

    public void setAnsweredCorrect(boolean answeredCorrect) {
        this.answeredCorrect = answeredCorrect;
    }

    /**
     * Column keys match CREATE_TABLE_STRING plus the two columns added by the upgrade statements.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(ANSWER, getAnswer());
        cv.put(ANSWER_EXAMPLE, getAnswerExample());
        cv.put(ANSWER_MEDIA, getAnswerMedia());
        cv.put(ANSWER_TRANSCRIPTION, getAnswerTranscription());
        cv.put(CREATED_ON, getCreatedOn());
        cv.put(FAVORITE, getFavorite());

        // If the id is null generate a new uuid
        if (getId() == null){
            // The new id is kept on the entity, so later getId calls, getCard and any later row
            // use the same value.
            setId(UUID.randomUUID().toString());
        }

        cv.put("_id", getId());
        // Reads the field directly, so a null initSync is written as null.
        cv.put(INIT_SYNC, initSync);
        cv.put("modified_on", getModifiedOn());
        cv.put(ORIGINAL_CARD_ID, getOriginalCardId());
        cv.put(OWNER_ID, getOwnerId());
        cv.put(PICTURES, getPictures());
        cv.put(QUESTION, getQuestion());
        cv.put(DUE_DATE, getDueDate());
        cv.put(PHASE_NUMBER, getPhaseNumber());
        cv.put(QUESTION_EXAMPLE, getQuestionExample());
        cv.put(QUESTION_MEDIA, getQuestionMedia());
        cv.put(QUESTION_PICTURE, getQuestionPicture());
        cv.put(ANSWER_PICTURE, getAnswerPicture());
        cv.put(QUESTION_TRANSCRIPTION, getQuestionTranscription());
        cv.put(SUBJECT_ID, getSubjectId());
        cv.put(SWAPPABLE, getSwappable());
        cv.put(SWAPPED, getSwapped());
        return cv;
    }

    /**
     * With useLocalIdForId true the entity id goes into the Card's localId and the Card's id is
     * not set; otherwise it goes into id.
     */
    public Card getCard(boolean useLocalIdForId, Context context) {
        Card card = new Card();
        card.setAnswer(getAnswer());
        card.setAnswerExample(getAnswerExample());
        card.setAnswerTranscription(getAnswerTranscription());
        // A createdOn of 0 becomes the epoch date; the same holds for modifiedOn.
        card.setCreationDate(new Date(getCreatedOn()));
        card.setFavorite(getFavorite());
        if (useLocalIdForId){
            card.setLocalId(getId());
        }
        else {
            card.setId(getId());
        }
        card.setModifiedOn(new Date(getModifiedOn()));
        card.setOwnerId(getOwnerId());
        card.setQuestion(getQuestion());
        card.setQuestionExample(getQuestionExample());
        card.setQuestionTranscription(getQuestionTranscription());
        card.setSubjectId(getSubjectId());
        card.setSwappable(getSwappable());
        card.setSwapped(getSwapped());
        // Media are read back through MediaSerializer from the stored key strings and the card id;
        // the pictures call takes the id before the keys, the two media calls after them.
        card.setPictures(MediaSerializer.getCardImagesToStringBase64Map(context, getId(), getPictures()));
        card.setAnswerMedia(MediaSerializer.getQAMediaToStringBase64Map(context, getAnswerMedia(), getId(), CardEntity.ANSWER_MEDIA));
        card.setQuestionMedia(MediaSerializer.getQAMediaToStringBase64Map(context, getQuestionMedia(), getId(), CardEntity.QUESTION_MEDIA));
        return card;
    }

    /**
     * Looks for imageName among the question picture names first, then the answer picture names,
     * and writes the data into that side's media folder; a name found in neither is not written.
     */
    private void storeImage (Context context, String imageName, String base64String) {
        //determine if question or answer picture:
        String filePath = null;
        if (getQuestionPicture() != null) {
            // Brackets are stripped and the rest split on ',', so both "[a.png]" and "a.png,b.png"
            // are read; entries are not trimmed, so a name must match exactly.
            String[] questionPictures = getQuestionPicture().replace("[", "").replace("]", "").split(",");

            for (String questionPicture : questionPictures){
                if (!imageName.equals(questionPicture)) {
                    continue;
                }

                //question picture found:
                filePath = MediaSerializer.getAQmediaFolder(CardEntity.QUESTION_MEDIA, getId(), context);
                break;
            }
        }
        if (filePath == null && getAnswerPicture() != null) {
            String[] answerPictures = getAnswerPicture().replace("[", "").replace("]", "").split(",");
            for (String answerPicture : answerPictures){
                if (imageName.equals(answerPicture)) {
                    //answer picture found:
                    filePath = MediaSerializer.getAQmediaFolder(CardEntity.ANSWER_MEDIA, getId(), context);
                    break;
                }
            }
        }

        if (filePath != null) {
            //file was found => serialize:
            MediaSerializer.serialize(filePath, imageName, base64String);
        }
    }

    @Override
    public String toString() {
        // Lists every field by reflection, the count fields included.
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Equal when it is the same instance or both ids are non-null and equal; a CardEntity with a
     * null id equals only itself. Objects of other types are passed on to BaseEntity's equals.
     */
    @Override
    public boolean equals(Object rightHandSide) {
        if (rightHandSide instanceof  CardEntity) {
            CardEntity card = (CardEntity) rightHandSide;
            if (card != null) {
                return card == this || (card.getId() != null && card.getId().equals(getId()));
            }
        }
        return super.equals(rightHandSide);
    }

    /**
     * Stores the images in files if requested and returns the list of their keys.
     * @param images map of base 64 encoded images with the name of picture as key
     * @return array string of image names as keys
     */
    private String processMedia(Context context, Map<String, String> images, boolean serialized) {
        if (images != null) {
            String[] keys = new String[images.size()];
            int count = 0;
            for (String itemKey : images.keySet()) {
                if (serialized) {
                    // Only the name after the last '/' is handed to storeImage; the key is kept
                    // whole in the returned list.
                    storeImage(context, itemKey.substring(itemKey.lastIndexOf("/")+1), images.get(itemKey));
                }
                keys[count++] = itemKey;
            }
            // An empty map gives "[]"; keys a.png and b.png give "[a.png, b.png]", in the map's
            // iteration order.
            return Arrays.toString(keys);
        } else {
            return  null;
        }
    }

    /**
     * Stores the media values in files if requested and returns the list of their keys.
     * @param ids map of ids
     * @return array string of file names as keys
     */
    private String processQAMedia (Map<String, String> ids, boolean serialized, Context context, String cardId, String type) {
        if (ids != null) {
            // The folder is computed once per call from the media type and card id.
            String path = MediaSerializer.getAQmediaFolder(type, cardId, context);
            String[] keys = new String[ids.size()];
            int count = 0;
            for (String itemKey : ids.keySet()) {
                if (serialized) {
                    // The key is mapped through MediaSerializer, and the part after the last '/'
                    // of the result becomes the file name.
                    String value = MediaSerializer.getCardAQMediaFromKey(itemKey);
                    MediaSerializer.serialize(path, value.substring(value.lastIndexOf("/")+1), ids.get(itemKey));
                }

                keys[count++] = itemKey;
            }
            // Same bracketed format as processMedia, holding the keys as given.
            return Arrays.toString(keys);
        }
        else {
            return null;
        }
    }

    /**
     *
     * @param answer the answer of the card
     * @param question the question of the card
     * @param subjectId id of subject which the card belongs to
     * @return new card
     */
    public static CardEntity getInputCard(String answer, String question, String subjectId) {
        CardEntity card = new CardEntity();
        card.setAnswer(answer);
        card.setSubjectId(subjectId);
        card.setQuestion(question);
        // New cards start at phase 1 and are due at DateUtil.getMidnight of SystemDate's current
        // time.
        card.setPhaseNumber(1);

        // createdOn and modifiedOn come from two separate clock reads, so they can differ by a few
        // milliseconds.
        card.setCreatedOn(Calendar.getInstance().getTimeInMillis());
        card.setFavorite(false);
        card.setId(UUID.randomUUID().toString());
        card.setDueDate(DateUtil.getMidnight(SystemDate.getCurrentDate().getTime()));
        // Set to true here, whereas cards built from server data leave it null.
        card.setInitSync(true);
        card.setModifiedOn(Calendar.getInstance().getTimeInMillis());
        // The owner is the logged-in user id read from shared preferences through the application
        // context.
        card.setOwnerId(SharedPreferencesUtils.getLoginedUserDNSId(ApplicationTrainer.getAppContext()));
        return card;
    }


    public String getOriginalCardId() {
        return originalCardId;
    }

    public void setOriginalCardId(final String originalCardId) {
        this.originalCardId = originalCardId;
    }

    public Boolean getInitSync() {
        return initSync;
    }

    public void setInitSync(final Boolean initSync) {
        this.initSync = initSync;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(final String subjectId) {
        this.subjectId = subjectId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(final String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(final String answer) {
        this.answer = answer;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(final long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(final Boolean favorite) {
        this.favorite = favorite;
    }

    public Boolean getSwapped() {
        return swapped;
    }

    public void setSwapped(final Boolean swapped) {
        this.swapped = swapped;
    }

    public Boolean getSwappable() {
        return swappable;
    }

    public void setSwappable(final Boolean swappable) {
        this.swappable = swappable;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(final long createdOn) {
        this.createdOn = createdOn;
    }

    public String getQuestionTranscription() {
        return questionTranscription;
    }

    public void setQuestionTranscription(final String questionTranscription) {
        this.questionTranscription = questionTranscription;
    }

    public String getAnswerTranscription() {
        return answerTranscription;
    }

    public void setAnswerTranscription(final String answerTranscription) {
        this.answerTranscription = answerTranscription;
    }

    public String getQuestionExample() {
        return questionExample;
    }

    public void setQuestionExample(final String questionExample) {
        this.questionExample = questionExample;
    }

    public String getAnswerExample() {
        return answerExample;
    }

    public void setAnswerExample(final String answerExample) {
        this.answerExample = answerExample;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(final String pictures) {
        this.pictures = pictures;
    }

    /**
     * Kept in step with questionPicture by its setter; only that setter and the copy constructor
     * write it.
     */
    private int questionPictureCount = 0;

    public String getQuestionPicture() {
        return questionPicture;
    }

    /**
     * Empty or "[]" gives 0; a value with '[' counts its comma parts, e.g. "[a.png, b.png]"
     * becomes "a.png, b.png" and counts 2; any value without '[' counts 1, even one joined with
     * commas.
     */
    public void setQuestionPicture(final String questionPicture) {
        if (TextUtils.isEmpty(questionPicture) || questionPicture.equals("[]")) {
            questionPictureCount = 0;
        } else if (questionPicture.contains("[")) {
            questionPictureCount = questionPicture.substring(1, questionPicture.length() -1).split(",").length;
        } else {
            questionPictureCount = 1;
        }
        this.questionPicture = questionPicture;
    }

    private int answerPictureCount = 0;

    public String getAnswerPicture() {
        return answerPicture;
    }

    /**
     * Same counting rule as setQuestionPicture, e.g. "[x.mp3]" counts 1.
     */
    public void setAnswerPicture(final String answerPicture) {
        if (TextUtils.isEmpty(answerPicture) || answerPicture.equals("[]")) {
            answerPictureCount = 0;
        } else if (answerPicture.contains("[")) {
            answerPictureCount = answerPicture.substring(1, answerPicture.length() -1).split(",").length;
        } else {
            answerPictureCount = 1;
        }
        this.answerPicture = answerPicture;
    }

    private int questionMediaCount = 0;

    public String getQuestionMedia() {
        return questionMedia;
    }

    /**
     * Same counting rule as setQuestionPicture; the "[...]" strings from processQAMedia take the
     * bracketed branch.
     */
    public void setQuestionMedia(final String questionMedia) {
        if (TextUtils.isEmpty(questionMedia) || questionMedia.equals("[]")) {
            questionMediaCount = 0;
        } else if (questionMedia.contains("[")) {
            questionMediaCount = questionMedia.substring(1, questionMedia.length() -1).split(",").length;
        } else {
            questionMediaCount = 1;
        }
        this.questionMedia = questionMedia;
    }

    private int answerMediaCount = 0;

    public String getAnswerMedia() {
        return answerMedia;
    }

    /**
     * Same counting rule as setQuestionPicture, applied to the answer media key string.
     */
    public void setAnswerMedia(final String answerMedia) {
        if (TextUtils.isEmpty(answerMedia) || answerMedia.equals("[]")) {
            answerMediaCount = 0;
        } else if (answerMedia.contains("[")) {
            answerMediaCount = answerMedia.substring(1, answerMedia.length() -1).split(",").length;
        } else {
            answerMediaCount = 1;
        }
        this.answerMedia = answerMedia;
    }

    public int getPhaseNumber() {
        return phaseNumber;
    }

    public void setPhaseNumber(final int phaseNumber) {
        this.phaseNumber = phaseNumber;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(final long dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * find succeeds when "<img" is followed later on the same line by '>'; '.' does not cross line
     * breaks.
     */
    public static final Pattern IMG_TAG_PATTERN = Pattern.compile(".*<(img).*?>");
    /**
     * The lazy group captures the attribute value up to the first closing quote.
     */
    public static final Pattern SRC_ATTR_PATTERN = Pattern.compile("src=\"(.*?)\"");

    private boolean hasImageTag(String text) {
        // Null text counts as having no image.
        if (text == null) {
            return false;
        }
        Matcher matcher = IMG_TAG_PATTERN.matcher(text);
        return matcher.find();
    }

    /**
     * Called only after hasImageTag returned true, so text is non-null here. Each src value is cut
     * after its last '/', e.g. "media/q/a.png" gives "a.png"; no src attribute gives "".
     */
    private String getFileNameFromText(String text) {
        Matcher matcher = SRC_ATTR_PATTERN.matcher(text);
        List<String> fileNames = new ArrayList<>();

        while (matcher.find()) {
            String uri = matcher.group(1);
            String fileName = uri.substring(uri.lastIndexOf("/") +1);
            fileNames.add(fileName);
        }

        if (fileNames.size() > 0) {
            return StringUtils.join(fileNames, ",");
        } else {
            return "";
        }
    }

    private boolean hasAnswerPicture() {
        return hasImageTag(answer);
    }

    private boolean hasQuestionPicture() {
        return hasImageTag(question);
    }

    /**
     * Removes every img tag that contains "src"; text must not be null, since replaceAll on null
     * throws NullPointerException.
     */
    private String getTextWithoutImage(String text) {
        return text.replaceAll("<(img)[^>]*(src).*?>", "");
    }

    /**
     * Requires a non-null answer, and getQuestionWithoutImage a non-null question, for the same
     * reason.
     */
    public String getAnswerWithoutImage() {
        return getTextWithoutImage(answer);
    }

    public String getQuestionWithoutImage() {
        return getTextWithoutImage(question);
    }

    /**
     * The owner is taken from loggedInUserId, not from the card's ownerId; the millisecond fields
     * become Dates.
     */
    public static CardStatus getCardStatusFromCard(CardEntity cardEntity, String loggedInUserId) {
        CardStatus cardStatus = new CardStatus();
        cardStatus.setCardId(cardEntity.getId());
        cardStatus.setDueDate(new Date(cardEntity.getDueDate()));
        cardStatus.setModifiedOn(new Date(cardEntity.getModifiedOn()));
        cardStatus.setOwnerId(loggedInUserId);
        cardStatus.setPhase(cardEntity.getPhaseNumber());

        return cardStatus;
    }

    /**
     * Reflect the value last given to the matching setter, or the value copied by the copy
     * constructor.
     */
    public int getQuestionPictureCount() {
        return questionPictureCount;
    }

    public int getQuestionMediaCount() {
        return questionMediaCount;
    }

    public int getAnswerPictureCount() {
        return answerPictureCount;
    }

    public int getAnswerMediaCount() {
        return answerMediaCount;
    }

}

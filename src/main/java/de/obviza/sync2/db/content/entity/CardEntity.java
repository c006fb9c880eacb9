/*
 * Stored flashcard row mapped by ORMLite, converted to and from the CardContent and
 * CardAnnotationData transfer objects. Question and answer text can embed media tags of the form
 * [{~id:type~}]. Building from CardContent, or setting question or answer, splits them into plain
 * text and '/'-joined lists of audio and picture ids kept in their own columns. The primary key
 * joins the card id and owner id with a separator, so setId, setOwnerId and getCardId keep the two
 * forms in step. Per-direction question/answer ids are MD5 hashes created on first lookup.
 */
package de.obviza.sync2.db.content.entity;

import android.text.Html;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.dto.CardAnnotationData;
import de.obviza.sync2.dto.CardContent;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.sync2.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

@DatabaseTable(tableName = CardEntity.TABLE_NAME, daoClass = CardDAO.class)
public class CardEntity extends BaseEntity implements Serializable {

    /**
     * Joins media id lists into one column value and splits them again on read.
     */
    private final static String DELIMITER = "/";
    /**
     * Matches a tag such as [{~a*b:image~}]: group 1 is the media id, group 2 its type. The lazy
     * quantifiers keep each match inside one tag when several tags share a text.
     */
    public final static String MEDIA_PATTERN = "\\[\\{~(.+?):(.+?)~\\}\\]";
    public final static Pattern mediaPattern = Pattern.compile(MEDIA_PATTERN);
    /**
     * Joins card id and owner id into the composite primary key, e.g. card 'c1' owned by 'u7'
     * becomes 'c1__//u7'.
     */
    public final static String CARD_ID_SEPARATOR = "__//";
    public final static String CARD_ID = "card_id";
    @DatabaseField(columnName = "question")
    private String question;
    @DatabaseField(columnName = "answer")
    private String answer;
    @DatabaseField(columnName = "question_example")
    private String questionExample;
    @DatabaseField(columnName = "answer_example")
    private String answerExample;
    @DatabaseField(columnName = "question_transcription")
    private String questionTranscription;
    @DatabaseField(columnName = "answer_transcription")
    private String answerTranscription;
    @DatabaseField(columnName = "swappable")
    private Boolean swappable;

    @DatabaseField(columnName = "question_answer_id", index = true) // old answer id
    private String questionAnswerId;

    /**
     * MD5 ids for each learn direction, filled by genQuestionAnswerIds.
     */
    @DatabaseField(columnName = "qaIdNormal", index = true)
    private String questionAnswerIdNormal;

    @DatabaseField(columnName = "qaIdOpposite", index = true)
    private String questionAnswerIdOpposite;

    /**
     * Not annotated as columns, so these three values are lost whenever the row is reloaded from
     * the table.
     */
    private LearnDirection currentCardLearnDirection;
    private int newCardPhase;
    private int originalCardPhase;

    /**
     * foreignAutoRefresh loads the full unit and subject on query; the constructors here set only
     * their ids.
     */
    @DatabaseField(columnName = "unit_id", foreign = true, foreignAutoRefresh = true, index = true)
    private UnitEntity unit;
    @DatabaseField(columnName = "subject_id", foreign = true, foreignAutoRefresh = true)
    private SubjectEntity subject;

    /**
     * Card id without the owner suffix, filled by setId or on demand by getCardId.
     */
    @DatabaseField(columnName = CARD_ID)
    private String cardId;

    @DatabaseField(columnName = "order")
    private Integer order;

    /**
     * Written only by genNormalizedText.
     */
    @DatabaseField(columnName = "normalizedText")
    private String normalizedText;

    /**
     * Plain columns hold the texts with media tags removed.
     */
    @DatabaseField(columnName = "plainQuestion")
    private String plainQuestion;
    @DatabaseField(columnName = "plainAnswer")
    private String plainAnswer;
    @DatabaseField(columnName = "plainQuestionExample")
    private String plainQuestionExample;
    @DatabaseField(columnName = "plainAnswerExample")
    private String plainAnswerExample;

    /**
     * Media columns hold '/'-joined ids of audio (Media) and image (Picture) tags from text,
     * example and transcription, with '*' shown as '_'.
     */
    @DatabaseField(columnName = "questionMedia")
    private String questionMedia;
    @DatabaseField(columnName = "answerMedia")
    private String answerMedia;
    @DatabaseField(columnName = "questionPicture")
    private String questionPictures;
    @DatabaseField(columnName = "answerPicture")
    private String answerPictures;

    /**
     * readOnly columns are filled on query but not written by ORMLite on create or update.
     */
    @DatabaseField(columnName = "questionAnnotation", readOnly = true)
    private String questionAnnotation;
    @DatabaseField(columnName = "answerAnnotation", readOnly = true)
    private String answerAnnotation;

    public static final String TABLE_NAME = "card";
    public static final String SUBJECT_ID = "subject_id";
    public static final String UNIT_ID = "unit_id";
    public static final String QUESTION_ANSWER_ID = "question_answer_id";
    public static final String QUESTION_ANSWER_ID_NORMAL = "qaIdNormal";
    public static final String QUESTION_ANSWER_ID_OPPOSITE = "qaIdOpposite";
    public static final String SWAPPABLE = "swappable";
    public static final String MODIFIED_ON = "modified_on";
    public static final String ANSWER_EXAMPLE = "answer_example";
    public static final String ANSWER_TRANSCRIPTION = "answer_transcription";
    public static final String ORDER = "order";
    public static final String QUESTION = "question";
    public static final String ANSWER = "answer";
    public static final String QUESTION_EXAMPLE = "question_example";
    public static final String QUESTION_TRANSCRIPTION = "question_transcription";

    public static final String PLAIN_QUESTION = "plainQuestion";
    public static final String PLAIN_ANSWER = "plainAnswer";
    public static final String PLAIN_QUESTION_EXAMPLE = "plainQuestionExample";
    public static final String PLAIN_ANSWER_EXAMPLE = "plainAnswerExample";

    public static final String QUESTION_MEDIA = "questionMedia";
    public static final String ANSWER_MEDIA = "answerMedia";
    public static final String QUESTION_PICTURE = "questionPicture";
    public static final String ANSWER_PICTURE = "answerPicture";

    public static final String NORMALIZED_TEXT = "normalizedText";
    public static final String QUESTION_ANNOTATION = "questionAnnotation";
    public static final String ANSWER_ANNOTATION = "answerAnnotation";

    public static final String NORMAL_PHASE = "normalPhase";
    public static final String OPPOSITE_PHASE = "oppositePhase";
    public static final String ACTIVE_NORMAL = "activeNormal";
    public static final String ACTIVE_OPPOSITE = "activeOpposite";
    public static final String ACTIVE_NORMAL_PREV = "activeNormalPrev";
    public static final String ACTIVE_OPPOSITE_PREV = "activeOppositePrev";




    /**
     * concat throws NullPointerException if either argument is null.
     */
    public static String genDoubleObjectId(final String objectId, final String ownerId) {

        return objectId.concat(CARD_ID_SEPARATOR).concat(ownerId);
    }

    public CardEntity() {
    }

    /**
     * Goes through the overriding setId; ownerId is still null here, so the key is stored as given
     * and cardId becomes its part before the separator.
     */
    public CardEntity(String id) {
        this.setId(id);
    }

    /**
     * ownerId is assigned before setId so the key is composed as cardId__//ownerId. The content
     * must carry subject and unit references, or a NullPointerException is thrown. Subject and
     * unit get only their ids, not their owners. The closing splitTextAndMedia fills the
     * plain-text and media columns from the copied texts.
     */
    public CardEntity(String id, String ownerId, CardContent cardContent) {
        this.ownerId = ownerId;
        this.setId(id);
        if (cardContent.getModificationDate() != null) {
            this.modifiedOn = cardContent.getModificationDate().getTime();
        }
        this.question = cardContent.getQuestion();
        this.answer = cardContent.getAnswer();
        this.questionExample = cardContent.getQuestionExample();
        this.answerExample = cardContent.getAnswerExample();
        this.questionTranscription = cardContent.getQuestionTranscription();
        this.answerTranscription = cardContent.getAnswerTranscription();
        this.swappable = cardContent.getSwappable();
        this.questionAnswerId = cardContent.getQuestionAnswerId();
        this.subject = new SubjectEntity(cardContent.getSubjectIdToOwner().getId());
        this.unit = new UnitEntity(cardContent.getUnitIdToOwner().getId());
        this.order = cardContent.getOrder();
        this.splitTextAndMedia();
    }

    /**
     * Only identity, subject and the two annotations are copied; question and answer stay null, so
     * no media splitting happens.
     */
    public CardEntity(CardAnnotationData cardAnnotationData) {
        this.ownerId = cardAnnotationData.getIdToOwner().getOwnerId();
        this.setId(cardAnnotationData.getIdToOwner().getId());
        this.subject = new SubjectEntity(
                cardAnnotationData.getSubjectIdToOwner().getId(), cardAnnotationData.getSubjectIdToOwner().getOwnerId());
        this.answerAnnotation = cardAnnotationData.getAnswerAnnotation();
        this.questionAnnotation = cardAnnotationData.getQuestionAnnotation();
    }

    /**
     * Returns a multi-line diagnostic text with the identifier and hash for the given pair, plus
     * the hash of a fixed sample string.
     */
    public static String testDefaultQuestionAnswerId(final String question, final String answer) {
        return "contentIdentifier: " + contentIdentifier(question, answer) + "\n" +
                " defaultQuestionAnswerId: " + defaultQuestionAnswerId(question, answer) + "\n" +
                " defaultQuestionAnswerId: " + new String(Hex.encodeHex(DigestUtils.md5("vincere m. abl.|übertreffen an \\/ durch")));
    }

    /**
     * Generates the default question id as an MD5 hex string based on question and answer.
     *
     * @param question question string of the card to generate question id
     * @param answer   answer string of the card to generate question id
     * @return question id
     */
    public static String defaultQuestionAnswerId(final String question, final String answer) {
        // MD5 gives 16 bytes, which Hex.encodeHex turns into 32 lowercase hex characters.
        return new String(Hex.encodeHex(DigestUtils.md5(contentIdentifier(question, answer))));
    }

    // Uses the stripped lower-case texts unless both of them are blank or "N/A"
    private static String contentIdentifier(String question, String answer) {
        // A null question or answer throws NullPointerException here; getQuestionAnswerIdByLD
        // turns that into a null result.
        String qs = DaoHelper.strip(question.toLowerCase());
        String as = DaoHelper.strip(answer.toLowerCase());

        // && binds tighter than ||, so the normalized forms are used when at least one side is
        // neither blank nor 'N/A'. Otherwise the raw, unlowered inputs are joined.
        if (!StringUtils.isBlank(qs) && !qs.equalsIgnoreCase("N/A")
                || !StringUtils.isBlank(as) && !as.equalsIgnoreCase("N/A")) {
            question = qs;
            answer = as;
        }

        return question + "|" + answer;
    }

    /**
     * Reverse of the CardContent constructor. The content gets the normal-direction id rather than
     * the old questionAnswerId. Subject must be set, but unit may be null. A modifiedOn of 0
     * becomes the epoch date.
     */
    public CardContent getCardContent() {
        CardContent cardContent = new CardContent();
        cardContent.setQuestion(this.getQuestion());
        cardContent.setAnswer(this.getAnswer());
        cardContent.setQuestionExample(this.getQuestionExample());
        cardContent.setAnswerExample(this.getAnswerExample());
        cardContent.setQuestionTranscription(this.getQuestionTranscription());
        cardContent.setAnswerTranscription(this.getAnswerTranscription());
        cardContent.setSwappable(this.isSwappable());
        cardContent.setQuestionAnswerId(this.getQuestionAnswerIdNormal());
        cardContent.setSubjectIdToOwner(new IdToOwner(this.getSubject().getId(), this.getSubject().getOwnerId()));
        if (getUnit() != null) {
            cardContent.setUnitIdToOwner(new IdToOwner(this.getUnit().getId(), this.getUnit().getOwnerId()));
        } else {
            cardContent.setUnitIdToOwner(null);
        }
        cardContent.setModificationDate(new Date(this.getModifiedOn()));
        cardContent.setOrder(getOrder());
        return cardContent;
    }

    /**
     * The id sent is the bare card id, without the owner suffix the primary key carries.
     */
    public CardAnnotationData getCardAnnotation() {
        CardAnnotationData cardAnnotationData = new CardAnnotationData();
        cardAnnotationData.setAnswerAnnotation(this.getAnswerAnnotation());
        cardAnnotationData.setQuestionAnnotation(this.getQuestionAnnotation());
        cardAnnotationData.setIdToOwner(new IdToOwner(this.getCardId(), this.getOwnerId()));
        cardAnnotationData.setSubjectIdToOwner(new IdToOwner(this.getSubject().getId(), this.getSubject().getOwnerId()));
        return cardAnnotationData;
    }

    /**
     * question and answer must be non-null here, unlike the example and transcription variants
     * below, which map null to an empty string.
     */
    private String getQuestionWithoutMedia() {
        return question.replaceAll(MEDIA_PATTERN, "");
    }

    private String getAnswerWithoutMedia() {
        return answer.replaceAll(MEDIA_PATTERN, "");
    }

    private String getQuestionExampleWithoutMedia() {
        return (questionExample != null) ? questionExample.replaceAll(MEDIA_PATTERN, "") : "";
    }

    private String getAnswerExampleWithoutMedia() {
        return (answerExample != null) ? answerExample.replaceAll(MEDIA_PATTERN, "") : "";
    }

    public String getQuestionTranscriptionWithoutMedia() {
        return (questionTranscription != null) ? questionTranscription.replaceAll(MEDIA_PATTERN, "") : "";
    }

    public String getAnswerTranscriptionWithoutMedia() {
        return (answerTranscription != null) ? answerTranscription.replaceAll(MEDIA_PATTERN, "") : "";
    }

    /**
     * Collects ids of tags whose type equals the given one, in order of appearance, keeping
     * duplicates. With replace, '*' becomes '_', e.g. [{~a*b:audio~}] with type 'audio' gives
     * ['a_b']. A null string gives an empty list.
     */
    private List<String> getMediaIds(String string, String type, boolean replace) {
        List<String> mediaIds = new ArrayList<>();

        if (string != null) {
            Matcher m = mediaPattern.matcher(string);
            while (m.find()) {
                if ((m.groupCount() == 2) && m.group(2).equals(type)) {
                    String id = m.group(1);
                    if (replace) {
                        id = id.replace("*", "_");
                    }
                    mediaIds.add(id);
                }
            }
        }
        return mediaIds;
    }

    /**
     * Order is question pictures, answer pictures, question audio, then answer audio. Each part
     * scans text, example and transcription in that order.
     */
    public List<String> getAllMedia(boolean replace) {
        List<String> mediaIds = getQuestionPictures(replace);
        mediaIds.addAll(getAnswerPictures(replace));
        mediaIds.addAll(getQuestionMedia(replace));
        mediaIds.addAll(getAnswerMedia(replace));
        return mediaIds;
    }

    /**
     * These boolean overloads parse the current texts; the public no-argument overloads read the
     * stored columns instead.
     */
    private List<String> getQuestionPictures(boolean replace) {
        List<String> mediaIds = getMediaIds(question, "image", replace);
        mediaIds.addAll(getMediaIds(questionExample, "image", replace));
        mediaIds.addAll(getMediaIds(questionTranscription, "image", replace));
        return mediaIds;
    }

    private List<String> getAnswerPictures(boolean replace) {
        List<String> mediaIds = getMediaIds(answer, "image", replace);
        mediaIds.addAll(getMediaIds(answerExample, "image", replace));
        mediaIds.addAll(getMediaIds(answerTranscription, "image", replace));
        return mediaIds;
    }

    private List<String> getQuestionMedia(boolean replace) {
        List<String> mediaIds = getMediaIds(question, "audio", replace);
        mediaIds.addAll(getMediaIds(questionExample, "audio", replace));
        mediaIds.addAll(getMediaIds(questionTranscription, "audio", replace));
        return mediaIds;
    }

    private List<String> getAnswerMedia(boolean replace) {
        List<String> mediaIds = getMediaIds(answer, "audio", replace);
        mediaIds.addAll(getMediaIds(answerExample, "audio", replace));
        mediaIds.addAll(getMediaIds(answerTranscription, "audio", replace));
        return mediaIds;
    }

    /**
     * Appends each key with '_' turned into '*', which getMediaIds with replace maps back. The
     * re-split then updates plain text and media columns to match.
     */
    public void addAnswerMedia(ArrayList<String> keys) {
        for (String id : keys) {
            this.answer += id.replace("_", "*");
        }
        this.splitAnswer();
    }

    public void addQuestionMedia(ArrayList<String> keys) {
        for (String id : keys) {
            this.question += id.replace("_", "*");
        }
        this.splitQuestion();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.CARD_CONTENT;
    }

    @Override
    public String getEntityId() {
        return getCardId();
    }

    /**
     * Keeps cardId as the part before the separator and rebuilds the key from it when an owner is
     * known. With owner 'u7', both 'c1' and 'c1__//old' store 'c1__//u7'. Without an owner the id
     * is stored unchanged. A null id throws NullPointerException.
     */
    @Override
    public void setId(String id) {
        this.setCardId(id.split(CARD_ID_SEPARATOR)[0]);
        if (!TextUtils.isEmpty(ownerId)) {
            super.setId(genDoubleObjectId(this.getCardId(), ownerId));
        } else {
            super.setId(id);
        }
    }

    /**
     * Re-runs setId on the current key so it is recomposed with the new owner. Calling this before
     * any id is set throws NullPointerException.
     */
    @Override
    public void setOwnerId(String ownerId) {
        super.setOwnerId(ownerId);
        this.setId(this.getId());
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Re-splitting also reads the example and transcription, whose own setters do not re-split.
     * Set those first if their media should be picked up.
     */
    public void setQuestion(String question) {
        this.question = question;
        this.splitQuestion();
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
        this.splitAnswer();
    }

    public String getQuestionExample() {
        return questionExample;
    }

    public void setQuestionExample(String questionExample) {
        this.questionExample = questionExample;
    }

    public String getAnswerExample() {
        return answerExample;
    }

    public void setAnswerExample(String answerExample) {
        this.answerExample = answerExample;
    }

    public String getQuestionTranscription() {
        return questionTranscription;
    }

    public void setQuestionTranscription(String questionTranscription) {
        this.questionTranscription = questionTranscription;
    }

    public String getAnswerTranscription() {
        return answerTranscription;
    }

    public void setAnswerTranscription(String answerTranscription) {
        this.answerTranscription = answerTranscription;
    }

    /**
     * May return null, since the column allows it.
     */
    public Boolean isSwappable() {
        return swappable;
    }

    public void setSwappable(Boolean swappable) {
        this.swappable = swappable;
    }

    public String getQuestionAnswerIdOld() {
        return questionAnswerId;
    }

    /**
     * If the requested id is empty, both ids are generated on first use. Generated ids are 32 hex
     * characters, so the recursion runs at most once. A NullPointerException (from a null
     * direction, question or answer) yields null, since no id can be derived.
     */
    public String getQuestionAnswerIdByLD(LearnDirection ld) {
        try {

            // A null ld throws NullPointerException, caught below.
            String qaId = ld.equals(LearnDirection.NORMAL) ? this.questionAnswerIdNormal : this.questionAnswerIdOpposite;

            // Both directions are regenerated together, even when only one is empty.
            if (TextUtils.isEmpty(qaId)) {
                genQuestionAnswerIds();

                return getQuestionAnswerIdByLD(ld);
            }

            return qaId;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public void setQuestionAnswerIdOld(String questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }

    public SubjectEntity getSubject() {
        return subject;
    }

    public void setSubject(SubjectEntity subject) {
        this.subject = subject;
    }

    public UnitEntity getUnit() {
        return unit;
    }

    public void setUnit(UnitEntity unit) {
        this.unit = unit;
    }

    public String getPlainQuestion() {
        return plainQuestion;
    }

    public void setPlainQuestion(String plainQuestion) {
        this.plainQuestion = plainQuestion;
    }

    public String getPlainAnswer() {
        return plainAnswer;
    }

    public void setPlainAnswer(String plainAnswer) {
        this.plainAnswer = plainAnswer;
    }

    public String getPlainQuestionExample() {
        return plainQuestionExample;
    }

    public void setPlainQuestionExample(String plainQuestionExample) {
        this.plainQuestionExample = plainQuestionExample;
    }

    public String getPlainAnswerExample() {
        return plainAnswerExample;
    }

    public void setPlainAnswerExample(String plainAnswerExample) {
        this.plainAnswerExample = plainAnswerExample;
    }

    /**
     * Reads the stored column, not the text. An empty column gives an empty list, because
     * TextUtils.split returns an empty array for an empty string.
     */
    public List<String> getQuestionMedia() {
        return (questionMedia != null) ? Arrays.asList(TextUtils.split(questionMedia, DELIMITER)) : new ArrayList<String>();
    }

    public void setQuestionMedia(String questionMedia) {
        this.questionMedia = questionMedia;
    }

    public List<String> getAnswerMedia() {
        return (answerMedia != null) ? Arrays.asList(TextUtils.split(answerMedia, DELIMITER)) : new ArrayList<String>();
    }

    public void setAnswerMedia(String answerMedia) {
        this.answerMedia = answerMedia;
    }

    /**
     * The plain example columns are refreshed only here and by their own setters.
     */
    private void splitTextAndMedia() {
        this.plainAnswerExample = getAnswerExampleWithoutMedia();
        this.plainQuestionExample = getQuestionExampleWithoutMedia();
        this.splitQuestion();
        this.splitAnswer();
    }

    /**
     * An answer without tags leaves both media columns as empty strings, since TextUtils.join of
     * an empty list is empty.
     */
    private void splitAnswer() {
        this.plainAnswer = getAnswerWithoutMedia();
        this.answerMedia = TextUtils.join(DELIMITER, getAnswerMedia(true));
        this.answerPictures = TextUtils.join(DELIMITER, getAnswerPictures(true));
    }

    private void splitQuestion() {
        this.plainQuestion = getQuestionWithoutMedia();
        this.questionMedia = TextUtils.join(DELIMITER, getQuestionMedia(true));
        this.questionPictures = TextUtils.join(DELIMITER, getQuestionPictures(true));
    }

    public String getQuestionPicturesForMigration() {
        return questionPictures;
    }

    public String getAnswerPicturesForMigration() {
        return answerPictures;
    }

    public String getQuestionMediaForMigration() {
        return questionMedia;
    }

    public String getAnswerMediaForMigration() {
        return answerMedia;
    }

    public List<String> getQuestionPictures() {
        return (questionPictures != null) ? Arrays.asList(TextUtils.split(questionPictures, DELIMITER)) : new ArrayList<String>();
    }

    public void setQuestionPictures(String questionPictures) {
        this.questionPictures = questionPictures;
    }

    public List<String> getAnswerPictures() {
        return (answerPictures != null) ? Arrays.asList(TextUtils.split(answerPictures, DELIMITER)) : new ArrayList<String>();
    }

    public void setAnswerPictures(String answerPictures) {
        this.answerPictures = answerPictures;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public LearnDirection getCurrentCardLearnDirection() {
        return currentCardLearnDirection;
    }

    public void setCurrentCardLearnDirection(LearnDirection currentCardLearnDirection) {
        this.currentCardLearnDirection = currentCardLearnDirection;
    }

    public int getNewCardPhase() {
        return newCardPhase;
    }

    public void setNewCardPhase(int newCardPhase) {
        this.newCardPhase = newCardPhase;
    }

    public int getOriginalCardPhase() {
        return originalCardPhase;
    }

    public void setOriginalCardPhase(int originalCardPhase) {
        this.originalCardPhase = originalCardPhase;
    }

    public String getQuestionAnnotation() {
        return questionAnnotation;
    }

    public void setQuestionAnnotation(final String questionAnnotation) {
        this.questionAnnotation = questionAnnotation;
    }

    public String getAnswerAnnotation() {
        return answerAnnotation;
    }

    public void setAnswerAnnotation(final String answerAnnotation) {
        this.answerAnnotation = answerAnnotation;
    }

    public String getNormalizedText() {
        return normalizedText;
    }

    public void setNormalizedText(final String normalizedText) {
        this.normalizedText = normalizedText;
    }

    public String getQuestionAnswerIdNormal() {
        return questionAnswerIdNormal;
    }

    public void setQuestionAnswerIdNormal(final String questionAnswerIdNormal) {
        this.questionAnswerIdNormal = questionAnswerIdNormal;
    }

    public String getQuestionAnswerIdOpposite() {
        return questionAnswerIdOpposite;
    }

    public void setQuestionAnswerIdOpposite(final String questionAnswerIdOpposite) {
        this.questionAnswerIdOpposite = questionAnswerIdOpposite;
    }

    /**
     * Null plain fields are replaced with empty strings, and that change stays on the entity. The
     * four parts are joined with spaces, HTML is rendered to text by Html.fromHtml, and
     * StringUtil.normalize produces the stored value.
     */
    public void genNormalizedText() {
        this.plainQuestion = this.plainQuestion != null ? this.plainQuestion : "";
        this.plainQuestionExample = this.plainQuestionExample != null ? this.plainQuestionExample : "";

        this.plainAnswer = this.plainAnswer != null ? this.plainAnswer : "";
        this.plainAnswerExample = this.plainAnswerExample != null ? this.plainAnswerExample : "";

        this.normalizedText = StringUtil.normalize(Html.fromHtml(
                this.plainQuestion + " " + this.plainQuestionExample + " " +
                        this.plainAnswer + " " + this.plainAnswerExample
        ).toString());
    }

    /**
     * Generates the question/answer ids for both learn directions.
     */
    public void genQuestionAnswerIds() {
        // The opposite id swaps the arguments, so it hashes the identifier built as
        // answer|question. A null question or answer throws NullPointerException.
        this.questionAnswerIdNormal = defaultQuestionAnswerId(question, answer);
        this.questionAnswerIdOpposite = defaultQuestionAnswerId(answer, question);
    }

    public String getCardId() {
        // Derived from the primary key when unset: for 'c1__//u7' it stores and returns 'c1'.
        // Throws NullPointerException if neither cardId nor id is set.
        if (TextUtils.isEmpty(this.cardId)) {
            cardId = getId().split(CARD_ID_SEPARATOR)[0];
        }

        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}

/*
 * Carries one card between client and server. It holds the question and answer texts with their
 * examples and transcriptions, whether the card may be swapped, its position, and the links to a
 * subject and a unit. Those links are IdToOwner pairs, so each names both the object id and its
 * owner, from which IdToOwner derives its doubleObjectId. All fields are plain properties with
 * getters and setters, and nothing checks their values.
 */
package de.obviza.sync2.dto;

/**
 * Content of a card as exchanged with the server.
 */
public class CardContent extends BaseContentBusinessObject {

    /**
     * The card's own id and owner are plain strings, unlike the subject and unit links below.
     */
    private String id;
    private String ownerId;
    private String question;
    private String answer;
    private String questionExample;
    private String answerExample;
    private String questionTranscription;
    private String answerTranscription;
    /**
     * Boxed Boolean, so a card can carry no swappable value at all, which is distinct from false.
     */
    private Boolean swappable;
    private String questionAnswerId;
    /**
     * An IdToOwner rather than a plain id, so the subject is identified by its id and its owner
     * together.
     */
    private IdToOwner subjectIdToOwner;
    private IdToOwner unitIdToOwner;
    /**
     * Boxed Integer; null means no position was given.
     */
    private Integer order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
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

    public Boolean getSwappable() {
        return swappable;
    }

    public void setSwappable(Boolean swappable) {
        this.swappable = swappable;
    }

    public String getQuestionAnswerId() {
        return questionAnswerId;
    }

    public void setQuestionAnswerId(String questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }

    public IdToOwner getSubjectIdToOwner() {
        return subjectIdToOwner;
    }

    public void setSubjectIdToOwner(IdToOwner subjectIdToOwner) {
        this.subjectIdToOwner = subjectIdToOwner;
    }

    public IdToOwner getUnitIdToOwner() {
        return unitIdToOwner;
    }

    public void setUnitIdToOwner(IdToOwner unitIdToOwner) {
        this.unitIdToOwner = unitIdToOwner;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}

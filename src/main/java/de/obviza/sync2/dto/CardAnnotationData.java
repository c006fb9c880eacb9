/*
 * Holds question and answer annotation text for a card identified by an id-owner pair, together
 * with the subject's pair. Equality and hashing combine the base object's result with the card
 * pair and both annotations. The subject pair takes part in neither, so two instances that differ
 * only in subject compare equal.
 */
package de.obviza.sync2.dto;

public class CardAnnotationData extends BaseBusinessObject {

    private IdToOwner idToOwner;
    private IdToOwner subjectIdToOwner;
    private String questionAnnotation;
    private String answerAnnotation;

    /**
     * Leaves all four fields null, which equals and hashCode both tolerate.
     */
    public CardAnnotationData() {
    }

    public CardAnnotationData(IdToOwner idToOwner, IdToOwner subjectIdToOwner, String questionAnnotation, String answerAnnotation) {
        this.idToOwner = idToOwner;
        this.subjectIdToOwner = subjectIdToOwner;
        this.questionAnnotation = questionAnnotation;
        this.answerAnnotation = answerAnnotation;
    }

    public IdToOwner getIdToOwner() {
        return idToOwner;
    }

    public void setIdToOwner(IdToOwner idToOwner) {
        this.idToOwner = idToOwner;
    }

    public IdToOwner getSubjectIdToOwner() {
        return subjectIdToOwner;
    }

    public void setSubjectIdToOwner(IdToOwner subjectIdToOwner) {
        this.subjectIdToOwner = subjectIdToOwner;
    }

    public String getQuestionAnnotation() {
        return questionAnnotation;
    }

    public void setQuestionAnnotation(String questionAnnotation) {
        this.questionAnnotation = questionAnnotation;
    }

    public String getAnswerAnnotation() {
        return answerAnnotation;
    }

    public void setAnswerAnnotation(String answerAnnotation) {
        this.answerAnnotation = answerAnnotation;
    }

    /**
     * A null field equals only null. The instanceof check accepts subclasses, so a subclass
     * instance can equal a plain one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardAnnotationData)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        CardAnnotationData that = (CardAnnotationData) obj;
        if (answerAnnotation != null ? !answerAnnotation.equals(that.answerAnnotation)
                : that.answerAnnotation != null) {
            return false;
        }
        // idToOwner may be null here and in hashCode, as with the no-argument constructor.
        if (idToOwner != null ? !idToOwner.equals(that.idToOwner)
                : that.idToOwner != null) {
            return false;
        }
        if (questionAnnotation != null ? !questionAnnotation.equals(that.questionAnnotation)
                : that.questionAnnotation != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in the same three fields that equals checks. Each
        // step multiplies the running result by 31 and uses 0 for a null field, so equal objects
        // hash alike.
        int result = super.hashCode();
        result = 31 * result + (idToOwner != null ? idToOwner.hashCode() : 0);
        result = 31 * result + (questionAnnotation != null ? questionAnnotation.hashCode() : 0);
        result = 31 * result + (answerAnnotation != null ? answerAnnotation.hashCode() : 0);
        return result;
    }
}

/*
 * A content entity of type CARD_METADATA that carries only a question-answer id, which also serves
 * as its entity id.
 */
package de.obviza.sync2.db.content.entity;

import de.obviza.sync2.dto.ContentType;

import java.io.Serializable;

public class CardMetadataEntity extends BaseEntity implements Serializable {

    private String questionAnswerId;

    public CardMetadataEntity(String questionAnswerId) {

        this.questionAnswerId = questionAnswerId;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.CARD_METADATA;
    }

    /**
     * Gives the question-answer id rather than an inherited id, so setQuestionAnswerId also
     * changes the entity's identity.
     */
    @Override
    public String getEntityId() {
        return getQuestionAnswerId();
    }

    public String getQuestionAnswerId() {
        return questionAnswerId;
    }

    public void setQuestionAnswerId(String questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }
}

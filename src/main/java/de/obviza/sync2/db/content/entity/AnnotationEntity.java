/*
 * An annotation identified by an id and an owner id, reporting ANNOTATION as content type and that
 * id as entity id.
 */
package de.obviza.sync2.db.content.entity;

import de.obviza.sync2.dto.ContentType;

public class AnnotationEntity extends BaseEntity {


    public AnnotationEntity(String id, String ownerId) {
        super(id);
        this.ownerId = ownerId;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.ANNOTATION;
    }

    @Override
    public String getEntityId() {
        return id;
    }
}

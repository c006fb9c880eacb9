/*
 * An id-only BaseEntity tagged ContentType.MEDIA; its BaseEntity id doubles as its entity id, and
 * it has no table mapping.
 */
package de.obviza.sync2.db.content.entity;

import de.obviza.sync2.dto.ContentType;

public class MediaEntity extends BaseEntity {


	public MediaEntity(String id) {
		super(id);
	}

	@Override
	public ContentType getContentType() {
		return ContentType.MEDIA;
	}


	@Override
	public String getEntityId() {
		return getId();
	}
}

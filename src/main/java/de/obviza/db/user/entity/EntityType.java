/*
 * Kinds of synced entity; OfflineEntity stores one as text.
 */
package de.obviza.db.user.entity;

public enum EntityType {
    SUBJECT, TAG, CARD, CARD_TO_TAG_REF, CARD_STATUS, PHASE, FREEZE;
}

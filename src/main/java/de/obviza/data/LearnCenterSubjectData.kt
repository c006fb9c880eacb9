package de.obviza.data

/**
 * Composite model to aggregate the static subject data and its related dynamic statistics.
 */
public data class LearnCenterSubjectData(
    /** Subject Id */
    public val id: String,
    /** Subject name */
    public val name: String,
    /** Id of the image associated with the Subject */
    public val imageId: String?,
    /** User Id of the owner of this Subject */
    public val ownerId: String,
    /** Second learning language */
    public val secondaryLang: String?,
    /** Total number of cards */
    public val allCardsCount: Long,
    /** Inactive cards in this subject */
    public val inactiveCardsCounter: Double,
    /** Due cards in this subject */
    public val dueCardsCounter: Double,
    /** In-app id associated with this subject */
    public val inAppId: String?,
    /** Expiration date of this subject */
    public val expirationDate: Long?,
    /** How much was practised today */
    public val practicedToday: Double,
    /** Due date */
    public val dueDate: String?,
    /** The date of the most recent practice session */
    public val lastPracticedDate: Long?,
)

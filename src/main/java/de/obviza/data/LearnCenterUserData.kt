package de.obviza.data

/**
 * Composite model to aggregate some of the basic user data.
 */
public data class LearnCenterUserData(
    public val firstName: String,
    public val avatarMediaId: String?,
)

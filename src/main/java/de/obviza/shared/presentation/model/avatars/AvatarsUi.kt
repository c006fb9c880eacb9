/*
 * Lists the avatar choices as fixed constants that carry no extra data.
 */
package de.obviza.shared.presentation.model.avatars

/**
 * Enum class representing different types of avatars for a student or teacher.
 */
enum class AvatarsUi {
    /**
     * Ordinals follow declaration order, so inserting or reordering a constant here shifts the
     * ordinal of every constant after it.
     */
    BLACK_KNIGHT,
    BLUE_HORSE_STOOL,
    GREEN_LIZARD,
    MIRO_RED_BALL_STAR_HEAD_PERSON,
    MIRO_SUBMARINE,
    PARIS_MAN_WITH_HENNA_TATTOO,
    LONDON_ELEPHANT,
    ANTWERPEN_FIGURE,
    PARIS_WOMAN_WITH_HOMANY_LITTLE_BOWS,
    /**
     * Constant names are used exactly as spelled by name() and valueOf(), so renaming one changes
     * its string form.
     */
    SAN_FRANCISCKO_FLOWER,
    PLUTO_FISH,
    PARIS_MAN_IN_RED_CLOBES,
    PLUTO_MAN_WITH_HOMANY_LITTLE_BOWS,
    BARSELONA_BIRD,
    ANTWERPEN_PALM_MAN,
    BARSELONA_WHALE,
    MOMENTS,
    DAMIEN_HIRST,
    MAGRITTE_THE_LOVERS,
    KLIMT_THE_KISS,
    TOULOUSE_MOULIN_ROUGE_LA_GOULUE,
    WARHOL_SELF_PORTRAIT,
    SAINT_ANDREW_IV_1659,
    A_SISTER_OF_CHARITY,
    PORTRAIT_OF_A_YOUNG_WOMAN_IN_BLUE,
    MOZART_AND_CONSTANZA,
    LADY_YEARNING,
    SELF_PORTRAIT_AT_THE_AGE_OF_59,
    SELF_PORTRAIT_WITH_OLD_WOMAN,
    THE_DISCOVERY_OF_DOS_A_PLEASANT_VALLEY,
    THE_HAYFIELD,
    THE_FELLING_OF_GREAT_TREE_AT_MARLY,
    GIRL_BETWEEN_TWO_MEN,
    A_SANKEY_FOR_SOLO_TRUMPET,
    AUTUMN_RHAPSODY,
    THUNDER_SKY_QUARTET_NO_5,
    RONDINO_FOR_STRING_QUARTET_NO_9,
    DIATONIC,
    STILLSTANDS,
    STT_AT_6_23,
    STT_AT_5_38,
    STT_AT_4_38,
    STT_AT_6_36,
    STT_AT_5_38_2,
    STT_AT_6_48
}

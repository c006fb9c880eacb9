package de.obviza.data

/**
 * Only subjectName and unitName are required, while imageId and secondaryLang may be null.
 */
data class SelectSubjectCompactInfoByUnitId(
    val subjectName: String,
    val unitName: String,
    val imageId: String?,
    val secondaryLang: String?
)

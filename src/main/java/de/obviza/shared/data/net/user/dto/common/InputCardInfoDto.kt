/*
 * Plain card input holding ids, question, answer and nullable annotations; unlike its neighbours,
 * it is not marked @Serializable.
 */
package de.obviza.shared.data.net.user.dto.common

class InputCardInfoDto(
    val id: String,
    val subjectId: String,
    val unitId: String,
    val question: String,
    val answer: String,
    val questionAnnotation: String?,
    val answerAnnotation: String?
)

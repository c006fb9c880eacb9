package de.obviza.shared.data.util.validator

import de.obviza.shared.domain.exception.ValidationException

// Question and answer annotation (and answer and question annotation) should not intersect.
// This class checks that these fields do not intersect!
// If encountered intersection - throws Validation exception through result checkOrThrow

internal class AnnotationValidator {

    /**
     * checkOrThrow
     * @param question String
     * @param answer String
     * @param questionAnnotation String?
     * @param answerAnnotation String?
     * @throws ValidationException will be thrown if intersection will be detected if any fields
     */
    @Throws(ValidationException::class)
    fun checkOrThrow(
        question: String,
        answer: String,
        questionAnnotation: String?,
        answerAnnotation: String?
    ) {
        // Both sides are normalized first, so "The Cat" and "(cat)" become "thecat" and "cat" and
        // count as intersecting.
        val annotationValid = compareDoesNotIntersect(
            text = question.normalize(),
            annotation = answerAnnotation?.normalize()
        ) && compareDoesNotIntersect(
            text = answer.normalize(),
            annotation = questionAnnotation?.normalize()
        )

        if (!annotationValid) {
            throw ValidationException(
                id = ANNOTATION_ID,
                error = WRONG_FORMAT
            )
        }
    }

    /**
     * compare
     * @param text String
     * @param annotation String?
     * @return Boolean true if neither contains the other or one of them is blank
     */
    private fun compareDoesNotIntersect(text: String, annotation: String?): Boolean {
        // An annotation that normalizes to empty, e.g. "...", always passes.
        return annotation.isNullOrBlank() || text.isBlank() ||
                (!text.contains(annotation) && !annotation.contains(text))
    }

    private fun String.normalize(): String {
        return this.lowercase().replace(specialCharRegex, "")
    }

    companion object {
        const val WRONG_FORMAT = -5

        private const val ANNOTATION_ID = 0

        /**
         * Removes the listed punctuation, HTML-like tags and whitespace.
         */
        private val specialCharRegex = Regex("&nbsp;|[\\.,\\-\\/#!$%\\^&\\*;:{}=\\-_`~()]|<[^>]+>|\\s")
    }
}

/*
 * Pairs an overall correctness flag with optional edit-distance details, which may be null.
 */
package de.obviza.shared.domain.model.practice.practice

data class AnswerCompareResult(
    val isCorrectGeneral: Boolean,
    val levenshteinDistance: LevenshteinDistance?
)

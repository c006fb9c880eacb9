/*
 * Display state holding the survey items as plain strings.
 */
package de.obviza.shared.presentation.model.user_source_survey

data class UserSourceSurveyUi(
    val items: List<String>
)

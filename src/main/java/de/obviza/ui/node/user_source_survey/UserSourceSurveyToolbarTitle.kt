/*
 * Shows the user source survey screen's navigation bar title by passing one fixed text resource to
 * NavigationBarTitle.
 */
package de.obviza.ui.node.user_source_survey

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

@Composable
fun UserSourceSurveyToolbarTitle() { NavigationBarTitle(text = TextRes.UserSourceSurveyToolbarTitle) }

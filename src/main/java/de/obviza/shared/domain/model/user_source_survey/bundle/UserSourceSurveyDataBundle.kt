/*
 * Empty subclass of DataBundle that adds no members of its own.
 */
package de.obviza.shared.domain.model.user_source_survey.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class UserSourceSurveyDataBundle : DataBundle()

/*
 * Declares an empty DataBundle subtype that adds no members of its own.
 */
package de.obviza.shared.domain.model.learn_center.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class LearnCenterTeltetecTrainingComponentDataBundle : DataBundle()

/*
 * Declares a DataBundle subtype with no fields, holding no data itself.
 */
package de.obviza.shared.domain.model.practice.common

import de.obviza.shared.domain.model.common.bundle.DataBundle

class PracticeCommonReportContentComponentDataBundle : DataBundle()

package de.obviza.shared.domain.model.teltetec

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Nothing to provide.
 */
class FinishPenFlowComponentDataBundle : DataBundle()

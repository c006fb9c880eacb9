package de.obviza.shared.domain.model.common.bundle

/**
 * class to provide data as payload.
 *
 */
open class DataBundle {

    /**
     * imprint - unique identifier generated for each bundle instance.
     *
     */
    val imprint: String = generateImprint()
}

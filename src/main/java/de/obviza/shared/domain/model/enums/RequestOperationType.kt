package de.obviza.shared.domain.model.enums

/**
 * Represents different types of operations that can be performed in a request.
 */
enum class RequestOperationType {
    /**
     * There is no value field, so name is the only string form.
     */
    GET, PUT, DELETE
}

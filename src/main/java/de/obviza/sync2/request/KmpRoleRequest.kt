/*
 * Request body that carries a single flag, setKmpRole, which defaults to true.
 */
package de.obviza.sync2.request

data class KmpRoleRequest(
    val setKmpRole: Boolean = true
)

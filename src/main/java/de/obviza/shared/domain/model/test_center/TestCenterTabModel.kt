/*
 * Describes a test center tab by its title; message defaults to null.
 */
package de.obviza.shared.domain.model.test_center

import de.obviza.shared.domain.res.TextRes

data class TestCenterTabModel(
    val title: TextRes,
    val message: TextRes? = null
)

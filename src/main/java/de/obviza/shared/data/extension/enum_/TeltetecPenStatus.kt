/*
 * Compares pen statuses by their order field, so each readiness check means having reached at
 * least a given stage.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.practice.practice.TeltetecPenStatus

fun TeltetecPenStatus.isAtLeast(status: TeltetecPenStatus): Boolean = this.order >= status.order

fun TeltetecPenStatus.isReadyToConnect(): Boolean = isAtLeast(TeltetecPenStatus.NOT_CONNECTED)

/**
 * True for CONNECTED and for any status with a higher order.
 */
fun TeltetecPenStatus.isReadyForRecognition(): Boolean = isAtLeast(TeltetecPenStatus.CONNECTED)

/*
 * Empty DataBundle subtype with no fields; only its type distinguishes it.
 */
package de.obviza.shared.domain.model.teltetec.connection.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class TeltetecPenConnectionPermissionsRequiredDataBundle : DataBundle()

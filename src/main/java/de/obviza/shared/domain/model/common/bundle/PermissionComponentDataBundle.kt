/*
 * Field-less payload; each instance is distinguished only by its inherited imprint.
 */
package de.obviza.shared.domain.model.common.bundle

class PermissionComponentDataBundle : DataBundle()

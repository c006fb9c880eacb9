/*
 * Pairs a user id string with an IdToOwner subject reference in one immutable value.
 */
package de.obviza.sync2.ui.reports.monster.models

import de.obviza.sync2.dto.IdToOwner

data class ReportsPostObject(val userId: String, val subjectId: IdToOwner)

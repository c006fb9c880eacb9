/*
 * Holds one result value for a test with its modification time.
 */
package de.obviza.data

data class TestDetailsTestResultsData(val id: String, val modifiedOn: Long, val result: Double)

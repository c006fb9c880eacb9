package de.obviza.shared.data.db.util

import kotlin.math.pow

class UnitManager {
    /**
     * A leading minus is kept, so "Unit -3" yields -3.
     */
    private val unitNumberRegex = Regex("-?\\d+")
    private val defaultUnitPrefix = "0000-"

    /** Builds an order value from the numbers found in the unit name, starting from the last number and adding further numbers shifted by powers of ten. **/
    fun generateOrder(unitName: String): Int {
        val unitNamePiecesList = unitNumberRegex.findAll(unitName).toList()

        // Names with no digits all get order 0.
        return if (unitNamePiecesList.isEmpty()) 0
        else {
            val lastPiece = unitNamePiecesList.last().value
            val lastPieceLength = lastPiece.length
            var pieceOrder = lastPiece.toDouble().toInt()
            repeat(unitNamePiecesList.lastIndex) { index: Int ->
                pieceOrder += unitNamePiecesList[unitNamePiecesList.lastIndex - 1 - index].value.toDouble().toInt() * (10.0.pow((index + lastPieceLength))).toFloat().toInt()
            }
            pieceOrder
        }
    }

    fun getDefaultUnitId(subjectId: String): String {
        // For example, subject "abc" gets the unit id "0000-abc".
        return this.defaultUnitPrefix + subjectId
    }

    fun isDefaultUnit(unitId: String): Boolean {
        return unitId.startsWith(defaultUnitPrefix)
    }
}

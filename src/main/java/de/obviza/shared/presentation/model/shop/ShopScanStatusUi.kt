/*
 * Three scan outcomes, NONE, SUCCESS or ERROR, held in ShopUi.scanStatus.
 */
package de.obviza.shared.presentation.model.shop

enum class ShopScanStatusUi{
    NONE,
    SUCCESS,
    ERROR
}

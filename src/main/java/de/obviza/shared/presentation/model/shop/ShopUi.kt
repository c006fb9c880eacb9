/*
 * Display state for the shop: optional home category, categories, recent books with their own
 * optional error, and the scan status with an optional scanned code.
 */
package de.obviza.shared.presentation.model.shop

data class ShopUi(
    val homeCategory: ShopCategorySubjectsUi?,
    val categories: List<ShopCategoryUi>,
    val lastBooks: List<ShopProductUi>,
    val lastBooksError: SimpleErrorUi?,
    val scanStatus: ShopScanStatusUi,
    val scanCode: String?
)

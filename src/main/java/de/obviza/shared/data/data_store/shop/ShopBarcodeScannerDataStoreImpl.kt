package de.obviza.shared.data.data_store.shop

import de.obviza.shared.data.data_manager.shop.ShopCountryFilterDataManager
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.exception.mapper.validation.ShopISBNValidationMapper
import de.obviza.shared.data.net.app.dto.response.shop.BookBaseWithArticlesInfo
import de.obviza.shared.data.util.validator.ShopISBNValidator
import de.obviza.shared.domain.data_store.shop.ShopBarcodeScannerDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.shop.ShopBookSetIdAndBookIdAndCountModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Implementation of [ShopBarcodeScannerDataStore].
 *
 */
internal class ShopBarcodeScannerDataStoreImpl(
    private val shopRemoteDataManager: ShopRemoteDataManager,
    private val shopIsbnValidator: ShopISBNValidator,
    private val shopCountryFilterDataManager: ShopCountryFilterDataManager,
    private val shopISBNValidationMapper: ShopISBNValidationMapper
) : ShopBarcodeScannerDataStore {
    override suspend fun getScanResultDataBundle(
        isbn: String,
        scanOnlyMode: Boolean,
        userRole: UserRole?
    ): Result<DataBundle> = runCatching {
        // Validation runs before any remote lookup, so a malformed ISBN never reaches the network.
        shopIsbnValidator.checkOrThrow(0, isbn)
        if (scanOnlyMode) {
            // Scan-only mode returns the raw ISBN without querying any country filter.
            ShopBarcodeScannerResultDataBundle(isbn = isbn)
        } else {
            val (selectedCountryFilterCode, otherCountryFiltersCodes) = shopCountryFilterDataManager.getCountryFilterCodes(emptyString())
            val bookSetAndBook = loadBookSetIdAndBookIdByIsbn(isbn, selectedCountryFilterCode, otherCountryFiltersCodes)

            //if the bookId is not null, we can show book details data bundle
            if (bookSetAndBook.bookId != null) {
                ShopBookDetailsDataBundle(
                    bookSetId = bookSetAndBook.bookSetId,
                    bookId = bookSetAndBook.bookId,
                    bookCountryIdFilter = bookSetAndBook.bookCountryIdFilter,
                    userRole = userRole,
                    null
                )
            } else {
                //otherwise, we have found the book series in the selected or secondaryFilters.
                ShopBookSeriesDataBundle(
                    bookSetId = bookSetAndBook.bookSetId,
                    booksCount = bookSetAndBook.booksCount,
                    bookSetUrl = null,
                    countryIdFilter = bookSetAndBook.bookCountryIdFilter,
                    userRole = userRole
                )
            }
        }
    }.let { result: Result<DataBundle> ->
        if (result.isSuccess) {
            result
        } else {
            // requireNotNull holds because a failed Result always carries its exception. The
            // mapper produces the Result itself, and anything it throws is returned as a failure
            // instead of escaping.
            try {
                shopISBNValidationMapper.mapError(
                    requireNotNull(result.exceptionOrNull())
                )
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override fun getSystemAppInfoDataBundle(): Result<DataBundle> = runCatching {
        SystemAppInfoDataBundle()
    }

    override fun getAddToWishlistDataBundle(wrongIsbn: String?): Result<DataBundle> = runCatching {
        val wrongIsbn = requireNotNull(wrongIsbn) { "wrongIsbn is null" }
        ShopAddToWishlistDataBundle(searchQuery = wrongIsbn)
    }

    /**
     * Defines the book set id and id of book by ISBN.
     *
     * @param isbn A barcode that contains the ISBN. May represent the book or the book series.
     * @param countryFilterCode The country filter code that is selected.
     * @param secondaryCountryIdFilters The secondary [ShopCountryFilterModel.CountryFilterCode]
     * @return A model with book set id and book id.
     *
     */
    override suspend fun loadBookSetIdAndBookIdByIsbn(
        isbn: String,
        countryFilterCode: ShopCountryFilterModel.CountryFilterCode,
        secondaryCountryIdFilters: List<ShopCountryFilterModel.CountryFilterCode>
    ): ShopBookSetIdAndBookIdAndCountModel {
        //пытаемся найти книгу в выбранном фильтре
        var countryFilterId = countryFilterCode.code
        // The selected filter is queried first. Only the first search result is used; any further
        // matches are ignored.
        var searchBooks = getSearchBooksListByIsbn(
            countryFilterId = countryFilterId,
            isbn = isbn
        )

        //если книги в выбранном фильтре не нашли, то пытаемся найти книгу во втором фильтре
        if (searchBooks == null) {
            // forEach can't break, so return@forEach only skips the remote call on the remaining
            // iterations. Filters are tried in list order and the first hit wins.
            secondaryCountryIdFilters.forEach {
                //stop searching once the book has been found
                if (searchBooks != null) return@forEach
                searchBooks = getSearchBooksListByIsbn(
                    countryFilterId = it.code,
                    isbn = isbn
                )
                // The result keeps the filter that actually found the set, not the selected one.
                if (searchBooks != null) {
                    //если нашли книгу во втором фильтре, то просто поменяем на этот фильтр, без добавления его как дополнительного
                    countryFilterId = it.code
                }
            }
        }
        val bookSetId = searchBooks?.id
        val bookId = if (searchBooks != null) {
            // A set with a single article resolves to that article even if its ISBNs don't list
            // the scanned code. With several articles, each article ISBN has its hyphens stripped
            // before the exact match against the scanned value, so "978-3-12-345678-9" matches
            // "9783123456789".
            if (searchBooks!!.articles.size == 1) {
                searchBooks?.articles?.first()?.id
            } else {
                searchBooks!!.articles.firstOrNull { ar -> ar.isbns.map { it.replace("-", "") }.contains(isbn) }?.id
            }
        } else null

        //Вычисляем количество книг в сете
        val booksCount = if (bookId == null) {
            searchBooks?.articles?.size ?: 0
        } else {
            1
        }
        // No set in the selected or any secondary filter means the ISBN is unknown. This raises
        // the not-found toast, which the mapper below then receives.
        if (bookSetId == null) {
            throw MessageInfoException(
                MessageInfo(
                    null,
                    subtitle = TextRes.ShopBarcodeToastBookNotFoundSubtitle(isbn),
                    ico = ImageRes.IcoScan,
                    type = MessageInfo.Type.ERROR
                )
            )
        }
        return ShopBookSetIdAndBookIdAndCountModel(
            bookSetId, booksCount, bookId, bookCountryIdFilter = countryFilterId
        )
    }

    /**
     * Defines a book set by ISBN.
     *
     * @param countryFilterId Country filter code id.
     * @param isbn ISBN code.
     *
     * @return The first found book catalog item with articles, or null.
     *
     */
    private suspend fun getSearchBooksListByIsbn(
        countryFilterId: String,
        isbn: String
    ): BookBaseWithArticlesInfo? = shopRemoteDataManager.getSearchBooksListByIsbn(
        countryFilterId, isbn
    ).data.firstOrNull()


    override suspend fun validateISBN(isbn: String): Result<Boolean> =
        runCatching { shopIsbnValidator.checkOrThrow(0, isbn) }.let { result ->
            if (result.isSuccess) {
                result
            } else {
                try {
                    shopISBNValidationMapper.mapError(requireNotNull(result.exceptionOrNull()))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }
}

package de.obviza.shared.data.data_store.shop

import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.exception.mapper.validation.ShopAddToWishlistValidationMapper
import de.obviza.shared.data.util.ShopISBNConverter
import de.obviza.shared.data.util.validator.EmailValidator
import de.obviza.shared.data.util.validator.ShopAddToWishlistTitleValidator
import de.obviza.shared.data.util.validator.ShopISBNValidator
import de.obviza.shared.domain.data_store.shop.ShopAddToWishlistDataStore
import de.obviza.shared.domain.exception.ValidationException
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * An implementation of [ShopAddToWishlistDataStore].
 *
 * @property appSettingsManager The application's settings manager.
 * @property userDataManager The manager used to enable the local user data operations.
 * @property shopIsbnValidator The [ShopISBNValidator] used to enable the operations on ISBN field.
 * @property shopIsbnConverter The [ShopISBNConverter] used to enable the conversion from ISBN-10 to ISBN-13 code.
 * @property emailValidator The [EmailValidator] used to enable the operations on email field.
 * @property shopAddToWishlistTitleValidator The [ShopAddToWishlistTitleValidator] used to enable the operations on the title field.
 * @property networkStatusManager The network status manager used to provide data about network availability.
 * @property shopRemoteDataManager The manager used to send the data to the remote server.
 * @property shopAddToWishlistValidationMapper The exceptions mapper used to convert internal errors to exposed ones.
 */
internal class ShopAddToWishlistDataStoreImpl(
	private val appSettingsManager: AppSettingsManager,
	private val userDataManager: UserDataManager,
	private val shopIsbnValidator: ShopISBNValidator,
	private val shopIsbnConverter: ShopISBNConverter,
	private val emailValidator: EmailValidator,
	private val shopAddToWishlistTitleValidator: ShopAddToWishlistTitleValidator,
	private val networkStatusManager: NetworkStatusManager,
	private val shopRemoteDataManager: ShopRemoteDataManager,
	private val shopAddToWishlistValidationMapper: ShopAddToWishlistValidationMapper,
) : ShopAddToWishlistDataStore {

	/**
	 * Used only by retrieveIsbn; sendData passes its own ids 1 to 3 per field.
	 */
	companion object {
		/**
		 * Format id used when validating the ISBN retrieved from a source.
		 */
		const val RETRIEVE_ISBN_FORMAT_ID = 0
	}

	override suspend fun retrieveUserEmail(): Result<String> = runCatching {
		// A missing email becomes a failed Result rather than a null value.
		val userEmail = userDataManager.getUserEmail(
			appSettingsManager.requireCurrentUserId()
		) ?: throw NullPointerException("User email is null")

		userEmail
	}

	override suspend fun retrieveIsbn(source: String?): Result<String> =
		runCatching {
			val rawIsbn = source?.trim().orEmpty()
			// A null or blank source trims to an empty string and falls to the else branch. Only
			// 10-character input passes false as the third argument.
			when (rawIsbn.length) {
				10 -> {
					shopIsbnValidator.checkOrThrow(RETRIEVE_ISBN_FORMAT_ID, rawIsbn, false)
				}
				13 -> {
					shopIsbnValidator.checkOrThrow(RETRIEVE_ISBN_FORMAT_ID, rawIsbn)
				}
				else -> {
					// Any length other than 10 or 13 after trimming fails here, before the
					// converter runs.
					throw ValidationException(0, -3)
				}
			}

			// Only 10-character input is converted. A 13-character value is returned as trimmed.
			when (rawIsbn.length) {
				10 -> shopIsbnConverter.convertFromIsbn10ToIsbn13(rawIsbn)
				else -> rawIsbn
			}
		}

	override suspend fun getShopBarcodeScannerDataBundle(): Result<ShopBarcodeScannerDataBundle> =
		runCatching {
			// Always succeeds with the same fixed bundle.
			ShopBarcodeScannerDataBundle(true, null)
		}

	override suspend fun sendData(
		title: String,
		isbn: String,
		email: String,
	): Result<MessageInfoDataBundle> = runCatching {
		validateDataBeforeSend(title, isbn, email)

		// Checked after validation, so invalid input reports its validation error even when
		// offline.
		if (!networkStatusManager.isOnline()) {
			throw getNoInternetConnectionMessageError()
		}

		// Any exception from the remote call is replaced by the generic "sent failed" message, so
		// the original cause never reaches the mapper.
		try {
			shopRemoteDataManager.getContentWish(title, isbn, email)
		} catch (e: Exception) {
			throw getSentFailedMessageError()
		}

		getSentSuccessfulMessageDataBundle()
	}.let { result ->
		// Failures are converted by the mapper into the exposed result.
		if (result.isSuccess) {
			result
		} else {
			try {
				// Reached only on failure, so exceptionOrNull() is non-null here. The mapper turns
				// the caught exception into the exposed result, and an exception thrown by the
				// mapper itself becomes the failure instead.
				shopAddToWishlistValidationMapper.mapError(requireNotNull(result.exceptionOrNull()))
			} catch (e: Exception) {
				Result.failure(e)
			}
		}
	}

	private fun validateDataBeforeSend(
		title: String,
		isbn: String,
		email: String,
	) {
		// Fields are checked in order: title, ISBN, then email. The first failing field throws, so
		// only its error reaches the mapper.
		shopAddToWishlistTitleValidator.checkOrThrow(id = 1, title = title)
		// The flag is false only for 10-character input, matching the false passed for
		// 10-character input in retrieveIsbn.
		val isInputNotIsbn10 = isbn.length != 10
		shopIsbnValidator.checkOrThrow(
			2,
			isbn,
			isInputNotIsbn10,
		)
		emailValidator.checkOrThrow(id = 3, email = email)
	}

	/**
	 * Retrieves the title message with the success of the data sent data bundle.
	 *
	 * @return The title message with the success of the data sent data bundle.
	 */
	private fun getSentSuccessfulMessageDataBundle(): MessageInfoDataBundle {
		return MessageInfoDataBundle(
			MessageInfo(
				null,
				TextRes.ShopAddToWishlistMsgSentSuccessfulSubtitle,
				null,
				ImageRes.IcoWishlist,
				MessageInfo.Type.SUCCESS,
			)
		)
	}

	/**
	 * Retrieves the failed exception containing a [MessageInfo] being the title message warning the user for the failed data sent.
	 *
	 * @return the message exception of the failed data sent.
	 */
	private fun getSentFailedMessageError(): MessageInfoException {
		return MessageInfoException(
			MessageInfo(
				null,
				TextRes.ShopAddToWishlistMsgSentFailedSubtitle,
				null,
				ImageRes.IcoWishlist,
				MessageInfo.Type.ERROR,
			)
		)
	}

	/**
	 * Retrieves the no internet exception containing a [MessageInfo] being the title message warning the user for the missing internet connection.
	 *
	 * @return the no internet exception.
	 */
	private fun getNoInternetConnectionMessageError(): MessageInfoException {
		return MessageInfoException(
			MessageInfo(
				null,
				TextRes.CommonMsgNoInternetConnectionSubtitle,
				null,
				ImageRes.IcoInfo,
				MessageInfo.Type.ERROR,
			)
		)
	}
}

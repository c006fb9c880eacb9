/*
 * Looks up text, drawable and raw resources by their string keys in the app's package, using a
 * Context fetched through _DiInjectorCore.shared on every call. getString returns raw text
 * unchanged and sends every other key to a plain or a plural lookup, chosen by pluralKey_. A
 * plural lookup appends a suffix to the key and falls back to the other form when that suffix is
 * missing. Every failed lookup raises Resources.NotFoundException with the key in its message.
 */
package de.obviza.shared.data.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class SharedResourcesProvider {

    fun getString(textRes: TextRes): String =
        when (textRes) {
            is TextRes.Raw -> textRes.key_
            else -> stringResource(_DiInjectorCore.shared.get<Context>(), textRes)
        }

    fun getImage(imageRes: ImageResType): Int =
        imageResId(_DiInjectorCore.shared.get<Context>(), imageRes)

    fun getRaw(imageRes: ImageResType): Int =
        rawResId(_DiInjectorCore.shared.get<Context>(), imageRes)

    private fun stringResource(context: Context, key: TextRes): String =
        if (key.pluralKey_ >= 0) {
            getQuantityStringResource(context, key)
        } else {
            getStringResource(context, key.key_, key.args_)
        }

    @SuppressLint("DiscouragedApi")
    private fun getStringResource(context: Context, key: String, args: List<String>?): String {
        // getIdentifier returns 0 when no string has this name, getString then throws, and the
        // runCatching below catches that failure.
        val stringRes = context.resources.getIdentifier(key, "string", context.packageName)
        val result = runCatching {
            // Only the first three args are passed on: missing ones become null, and any past the
            // third are dropped.
            args?.run {
                context.getString(
                    stringRes,
                    getOrNull(0),
                    getOrNull(1),
                    getOrNull(2),
                )
            } ?: context.getString(stringRes)
        }
        // The failure is rethrown as NotFoundException so the message names the key, and the
        // original exception is not kept.
        if (result.isFailure) {
            throw Resources.NotFoundException("[Text] key -> $key")
        }
        return result.getOrThrow()
    }

    private fun getQuantityStringResource(context: Context, key: TextRes): String {
        // Any value above 3 maps to the other suffix, so pluralKey_ 7 looks up key_ +
        // "_plural_other".
        val pluralSuffix = when (key.pluralKey_) {
            0 -> PLURAL_SUFFIX_ZERO
            1 -> PLURAL_SUFFIX_ONE
            2 -> PLURAL_SUFFIX_TWO
            3 -> PLURAL_SUFFIX_THREE
            else -> PLURAL_SUFFIX_OTHER
        }
        // Falls back to the "other" plural form when the specific one is missing
        val result = runCatching { getStringResource(context, key.key_ + pluralSuffix, key.args_) }
            .recoverCatching { getStringResource(context, key.key_ + PLURAL_SUFFIX_OTHER, key.args_) }
        // This is reached only when both the chosen form and the other form fail.
        if (result.isFailure) {
            throw Resources.NotFoundException("[Text plural] key -> ${key::class.simpleName} pluralKey->${key.pluralKey_} args->${key.args_}")
        }
        return result.getOrThrow()
    }

    @SuppressLint("DiscouragedApi")
    private fun imageResId(context: Context, key: ImageResType): Int {
        val result = context.resources.getIdentifier(key.key_, "drawable", context.packageName)
        // getIdentifier yields 0 for a missing name, so a non-positive id means the drawable does
        // not exist.
        if (result <= 0) {
            throw Resources.NotFoundException("[Image] key -> $key")
        }
        return result
    }

    @SuppressLint("DiscouragedApi")
    private fun rawResId(context: Context, key: ImageResType): Int {
        val result = context.resources.getIdentifier(key.key_, "raw", context.packageName)
        if (result <= 0) {
            throw Resources.NotFoundException("[RAW] key -> $key")
        }
        return result
    }

    companion object {
        private const val PLURAL_SUFFIX_ZERO = "_plural_zero"
        private const val PLURAL_SUFFIX_ONE = "_plural_one"
        private const val PLURAL_SUFFIX_TWO = "_plural_two"
        private const val PLURAL_SUFFIX_THREE = "_plural_three"
        private const val PLURAL_SUFFIX_OTHER = "_plural_other"
    }
}

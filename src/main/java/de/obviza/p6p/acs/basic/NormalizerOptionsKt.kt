/*
 * Three preset option sets. normalizerOptionsAll sets every flag, and normalizerOptionsUser leaves
 * out COMMAS and ENTIRE_HTML. normalizerOptionsContent is normalizeAnswer's default and leaves out
 * CHARACTERS and SHORT_FORMS, so that default never runs character alignment.
 */
@file:JvmName("NormalizerOptionsKt")

package de.obviza.p6p.acs.basic

val normalizerOptionsAll = NormalizerOptions(
    NormalizerOptions.Option.BRACKETS,
    NormalizerOptions.Option.SLASHES,
    NormalizerOptions.Option.COMMAS,
    NormalizerOptions.Option.CHARACTERS,
    NormalizerOptions.Option.SHORT_FORMS,
    NormalizerOptions.Option.ENTIRE_HTML
)

val normalizerOptionsUser = NormalizerOptions(
    NormalizerOptions.Option.BRACKETS,
    NormalizerOptions.Option.SLASHES,
    NormalizerOptions.Option.CHARACTERS,
    NormalizerOptions.Option.SHORT_FORMS
)

val normalizerOptionsContent = NormalizerOptions(
    NormalizerOptions.Option.BRACKETS,
    NormalizerOptions.Option.SLASHES,
    NormalizerOptions.Option.COMMAS,
    NormalizerOptions.Option.ENTIRE_HTML
)

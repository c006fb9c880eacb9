/*
 * Provides Compose text inputs: a search field, two forms of a fixed-length numeric code field,
 * and two InputPrimary overloads. InputSearch and the deprecated InputPrimary resolve their
 * arguments, build padding and slot content, and delegate to the non-deprecated InputPrimary; that
 * overload is the one chosen because they pass textContentPadding, which only it declares. That
 * InputPrimary picks each setting from several alias parameters, draws a shaped, shadowed
 * container row and hosts a BasicTextField with a Material decoration box and placeholder. The
 * code fields keep their text in the caller's MutableState, trim it for display and draw one box
 * per position. Edited text reaches the callback first and is then written to the shared state.
 */
package de.obviza.ui.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Search field wrapping InputPrimary with an optional leading icon and a trailing row holding a
 * clear button and an optional second icon. Several parameters have alias names; for each setting
 * the first non-null one in the listed order wins. Either a text state or a change callback must
 * be supplied under one of its names, or composition throws.
 */
@Composable
fun InputSearch(
    modifier: Modifier = Modifier,
    textState: MutableState<String>? = null,
    hintText: TextRes? = null,
    leadingIcon: ImageRes? = ImageRes.IcoSearch,
    onValueChanged: ((text: String) -> Unit)? = null,
    font: Font = Font.Regular16,
    singleLine: Boolean = true,
    textColor: Color = Phase6Theme.colors.primary,
    backgroundColor: Color = Phase6Theme.colors.foreground,
    cursorColor: Color = Phase6Theme.colors.primary,
    hintColor: Color = Phase6Theme.colors.secondary,
    innerShadowColor: Color = Phase6Theme.colors.shadow.copy(alpha = Dimen.defaultShadowAlpha),
    secondIconTint: Color? = null,
    roundCorner: Dp = Dimen.roundCorner30,
    shadowRadius: Dp = 0.dp,
    spreadRadius: Dp = 0.dp,
    innerShadowPadding: PaddingValues = PaddingValues(
        start = Dimen.shadowPositiveOffset,
        top = Dimen.shadowPositiveOffset,
        end = Dimen.shadowSmallOffset,
        bottom = Dimen.shadowSmallOffset
    ),
    backgroundRoundCorners: Dp = Dimen.roundCorner30,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    secondIco: ImageRes? = null,
    onSecondIcoClick: (() -> Unit)? = null,
    // Other names callers give the parameters.
    text: MutableState<String>? = null,
    value: MutableState<String>? = null,
    query: MutableState<String>? = null,
    hintTextRes: TextRes? = null,
    hint: TextRes? = null,
    titleRes: TextRes? = null,
    onSearchValueChange: ((text: String) -> Unit)? = null,
    onValueChange: ((text: String) -> Unit)? = null,
    onChange: ((text: String) -> Unit)? = null,
    onTextChange: ((text: String) -> Unit)? = null,
    iconColorTint: Color? = null,
    iconIco: ImageRes? = null,
    trailingIcon: ImageRes? = null,
    onTrailingIconClick: (() -> Unit)? = null,
    iconAction: (() -> Unit)? = null,
) {
    // Precedence is textState, then text, value, query; with none of them the call throws
    // IllegalArgumentException instead of falling back to local state as InputPrimary does.
    val textState = textState ?: text ?: value ?: query ?: throw IllegalArgumentException("textState is required")
    val hintText = hintText ?: hintTextRes ?: hint ?: titleRes ?: null
    // Unlike InputPrimary, which defaults to a no-op, a missing callback under every alias name
    // throws here.
    val onValueChanged = onValueChanged ?: onSearchValueChange ?: onValueChange ?: onChange ?: onTextChange ?: throw IllegalArgumentException("onValueChanged is required")
    // The tint falls back to the theme's primary color, so secondIconTint is never null past this
    // point.
    val secondIconTint = secondIconTint ?: iconColorTint ?: Phase6Theme.colors.primary
    val secondIco = secondIco ?: iconIco ?: trailingIcon ?: null
    val onSecondIcoClick = onSecondIcoClick ?: onTrailingIconClick ?: iconAction ?: null
    // Remembered so the same requester survives recomposition; the leading icon and the
    // second-icon action both act on it.
    val focusRequester = remember { FocusRequester() }
    val localSoftwareKeyboardController = LocalSoftwareKeyboardController.current
    // Clears the shared state and also reports the empty string, because writing the state
    // directly does not go through InputPrimary's onValueChange and would not reach the callback
    // otherwise.
    fun clearAction() {
        textState.value = emptyString()
        onValueChanged(emptyString())
    }

    // Drops focus and hides the soft keyboard before running the caller's action, so the action
    // runs with the keyboard already dismissed.
    fun secondButtonAction() {
        focusRequester.freeFocus()
        localSoftwareKeyboardController?.hide()
        onSecondIcoClick?.invoke()
    }


    // Keyed on emptiness rather than on the text, so a new state object is created only when the
    // field switches between empty and non-empty. Typing "a" into an empty field changes the key
    // from true to false and yields a state holding true; typing "ab" afterwards keeps that same
    // state.
    val closeButtonVisible = remember(textState.value.isEmpty()) {
        mutableStateOf(textState.value.isNotEmpty())
    }
    var focusRequesterModifier = modifier.focusRequester(focusRequester)

    // The end padding shrinks to padding3 whenever the trailing row shows something, because
    // SearchActions adds its own padding3 at its end; with nothing trailing the text keeps the
    // wider padding6.
    val localPadding = PaddingValues(
        top = Dimen.padding2,
        bottom = Dimen.padding2,
        start = if (leadingIcon != null) Dimen.padding2 else Dimen.padding6,
        end = if (!closeButtonVisible.value && secondIco == null) {
            Dimen.padding6
        } else {
            Dimen.padding3
        }
    )

    // Null when leadingIcon is null, so InputPrimary then draws no leading slot at all.
    val leadingContent: (@Composable () -> Unit)? = leadingIcon?.let { icon ->
        {
            // Tapping the icon, with no visual indication, focuses the field and opens the
            // keyboard; the requester reaches the field through the modifier handed to
            // InputPrimary below.
            Icon(
                painter = imageResource(icon),
                modifier = Modifier
                    .padding(start = Dimen.padding4)
                    .size(Dimen.defaultIconSize)
                    .combinedClickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onLongClick = { },
                        onClick = {
                            focusRequester.requestFocus()
                            localSoftwareKeyboardController?.show()
                        },
                    ),
                contentDescription = null,
                tint = Phase6Theme.colors.primary
            )
        }
    }

    // Always supplied, even with no icons, because the close button inside appears and disappears
    // with the text.
    val trailingContent: @Composable () -> Unit = {
        SearchActions(
            closeButtonVisible = closeButtonVisible,
            onCloseClick = ::clearAction,
            secondIco = secondIco,
            secondIconTint = secondIconTint,
            onSecondIcoClick = ::secondButtonAction
        )
    }

    // Resolves to the non-deprecated overload because of textContentPadding and onLeadingContent;
    // roundCorner is passed on as the inner shadow's corner radius and backgroundRoundCorners as
    // the background shape's corner.
    InputPrimary(
        modifier = focusRequesterModifier,
        textState = textState,
        hintText = hintText,
        onValueChanged = onValueChanged,
        font = font,
        singleLine = singleLine,
        textColor = textColor,
        backgroundColor = backgroundColor,
        cursorColor = cursorColor,
        hintColor = hintColor,
        innerShadowColor = innerShadowColor,
        innerShadowHeight = roundCorner,
        shadowRadius = shadowRadius,
        spreadRadius = spreadRadius,
        innerShadowPadding = innerShadowPadding,
        backgroundCorner = backgroundRoundCorners,
        textContentPadding = localPadding,
        keyboardOptions = keyboardOptions,
        onLeadingContent = leadingContent,
        onTrailingContent = trailingContent
    )
}

/**
 * Trailing row of the search field: a fading close button and an optional second icon that fades
 * and expands horizontally. Clicks are handled on each AnimatedVisibility wrapper with an
 * unbounded ripple, not by the contents.
 */
@Suppress("DEPRECATION_ERROR")
@Composable
private fun SearchActions(
    closeButtonVisible: State<Boolean>,
    onCloseClick: () -> Unit,
    secondIco: ImageRes? = null,
    secondIconTint: Color,
    onSecondIcoClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier.padding(end = Dimen.padding3),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.Top
    ) {
        // Each button gets its own remembered interaction source so their press states and ripples
        // stay separate.
        val interactionSource1 = remember { MutableInteractionSource() }
        AnimatedVisibility(
            visible = closeButtonVisible.value,
            enter = fadeIn(),
            exit = fadeOut(),
            modifier = Modifier.clickable(
                interactionSource = interactionSource1,
                indication = rememberRipple(bounded = false),
                onClick = { onCloseClick() }
            )
        ) {
            // Its own onClick is empty; the tap is taken by the clickable on the surrounding
            // AnimatedVisibility, which calls onCloseClick.
            CloseButton(
                onClick = {}
            )
        }

        val interactionSource2 = remember { MutableInteractionSource() }
        AnimatedVisibility(
            visible = secondIco != null,
            enter = fadeIn() + expandHorizontally(),
            exit = fadeOut() + shrinkHorizontally(),
            modifier = Modifier.clickable(
                interactionSource = interactionSource2,
                indication = rememberRipple(bounded = false),
                onClick = { onSecondIcoClick?.invoke() }
            )
        ) {
            // During the exit animation the content can recompose after secondIco has become null,
            // so the let draws nothing in that case.
            secondIco?.let {
                Icon(
                    painter = imageResource(secondIco),
                    contentDescription = null,
                    tint = secondIconTint
                )
            }
        }
    }
}

/**
 * Code entry whose length and placeholder characters come from codeHint: each hint character gets
 * a box, filled by the typed character at that index or else shown as the hint character in a
 * faded color.
 */
@Composable
fun NumberCodeInputField(
    modifier: Modifier = Modifier,
    codeHint: String,
    state: MutableState<String>,
    onChange: ((text: String) -> Unit)? = null,
    isEnable: Boolean = true
) {
    val localSoftwareKeyboardController = LocalSoftwareKeyboardController.current
    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    // Remembered once, so onDone keeps the keyboard controller seen in the first composition; Done
    // only hides the keyboard and does not move focus.
    val keyboardActions by remember {
        mutableStateOf(
            KeyboardActions(
                onDone = {
                    localSoftwareKeyboardController?.hide()
                }
            )
        )
    }
    // Display text derived from the shared state, recomputed when the state or hint changes. The
    // state is cut to the hint length, then everything after the last digit is dropped. With a
    // six-character hint, "12ab" gives extra -2, coerced to 0, and the last digit at index 1 keeps
    // "12"; a state of seven characters loses one character first. With no digit at all the result
    // is empty.
    val codeText = remember(state.value, codeHint) {
        val stateLength = state.value.length
        val extraStatePart = stateLength - codeHint.length
        var validCodePart = state.value.dropLast(extraStatePart.coerceAtLeast(0))
        validCodePart = validCodePart.take(validCodePart.indexOfLast { it.isDigit() } + 1)
        validCodePart
    }
    // Input longer than the hint is rejected as a whole, not truncated, so the state keeps its
    // previous value. The callback receives the new code before the state is written.
    fun onValueChange(newCode: String) {
        if (newCode.length <= codeHint.length) {
            onChange?.invoke(newCode)
            state.value = newCode
        }
    }
    BasicTextField(
        modifier = modifier,
        enabled = isEnable,
        value = codeText,
        onValueChange = ::onValueChange,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        // The digits are drawn one box per hint character instead of the inner text field.
        decorationBox = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(space = Dimen.padding2, alignment =  Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Positions come from the hint, so the number of boxes is always codeHint.length,
                // whatever codeText holds.
                codeHint.forEachIndexed { index, char ->
                    val charTemp = if (index in codeText.indices) {
                        codeText[index]
                    } else {
                        char
                    }
                    val charNumber = charTemp.toString()
                    // Typed positions use the accent color; positions still showing a hint
                    // character use primary at 30% alpha.
                    val charTextColor = if (codeText.getOrNull(index) != null) {
                        Phase6Theme.colors.accent
                    } else {
                        Phase6Theme.colors.primary.copy(alpha = .3f)
                    }

                    // Every box gets the same minimum size and inner shadow, so the row's width
                    // grows with the number of positions.
                    val codeNumberModifier = Modifier
                        .defaultMinSize(
                            minWidth = Dimen.codeInputFieldBoxWidth,
                            minHeight = Dimen.codeInputFieldBoxHeight
                        )
                        .innerShadow(
                            color = Phase6Theme.colors.shadow.copy(alpha = .2f),
                            cornersRadius = Dimen.roundCorner8,
                            shadowPadding = PaddingValues(
                                start = Dimen.shadowPositiveOffset,
                                top = Dimen.shadowPositiveOffset,
                                end = Dimen.shadowSmallOffset,
                                bottom = Dimen.shadowSmallOffset
                            )
                        )
                    Box(
                        modifier = codeNumberModifier,
                        contentAlignment = Alignment.Center
                    ) {
                        TextPrimaryLite(
                            color = charTextColor,
                            text = charNumber,
                            font = Font.Regular24,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    )
}

/**
 * Same field as the codeHint form, but with a plain length: empty positions show nothing instead
 * of a placeholder character.
 */
@Composable
fun NumberCodeInputField(
    modifier: Modifier = Modifier,
    length: Int,
    state: MutableState<String>,
    onChange: ((text: String) -> Unit)? = null,
    isEnable: Boolean = true
) {
    val localSoftwareKeyboardController = LocalSoftwareKeyboardController.current
    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    // Remembered without keys, so the controller captured by onDone is the one from the first
    // composition.
    val keyboardActions by remember {
        mutableStateOf(
            KeyboardActions(
                onDone = {
                    localSoftwareKeyboardController?.hide()
                }
            )
        )
    }
    // Same trimming as the codeHint form with length as the limit. With length 4, "123456" drops 2
    // to "1234"; "12 " keeps "12" because the trailing space follows the last digit.
    val codeText = remember(state.value, length) {
        val stateLength = state.value.length
        val extraStatePart = stateLength - length
        var validCodePart = state.value.dropLast(extraStatePart.coerceAtLeast(0))
        validCodePart = validCodePart.take(validCodePart.indexOfLast { it.isDigit() } + 1)
        validCodePart
    }
    // A paste longer than length is ignored entirely; state and callback both keep their previous
    // values.
    fun onValueChange(newCode: String) {
        if (newCode.length <= length) {
            onChange?.invoke(newCode)
            state.value = newCode
        }
    }
    BasicTextField(
        modifier = modifier,
        enabled = isEnable,
        value = codeText,
        onValueChange = ::onValueChange,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        // The digits are drawn one box per position instead of the inner text field.
        decorationBox = {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(space = Dimen.padding2, alignment =  Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Exactly length boxes are drawn; with length 0 or less repeat runs no iterations
                // and the row stays empty.
                repeat(length) { index ->
                    val charNumber = codeText.getOrNull(index)?.toString() ?: emptyString()
                    val charTextColor = if (codeText.getOrNull(index) != null) {
                        Phase6Theme.colors.accent
                    } else {
                        Phase6Theme.colors.primary.copy(alpha = .3f)
                    }

                    val codeNumberModifier = Modifier
                        .defaultMinSize(
                            minWidth = Dimen.codeInputFieldBoxWidth,
                            minHeight = Dimen.codeInputFieldBoxHeight
                        )
                        .innerShadow(
                            color = Phase6Theme.colors.shadow.copy(alpha = .2f),
                            cornersRadius = Dimen.roundCorner8,
                            shadowPadding = PaddingValues(
                                start = Dimen.shadowPositiveOffset,
                                top = Dimen.shadowPositiveOffset,
                                end = Dimen.shadowSmallOffset,
                                bottom = Dimen.shadowSmallOffset
                            )
                        )
                    Box(
                        modifier = codeNumberModifier,
                        contentAlignment = Alignment.Center
                    ) {
                        TextPrimaryLite(
                            color = charTextColor,
                            text = charNumber,
                            font = Font.Regular24,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    )
}

/**
 * Earlier InputPrimary form with an optional trailing icon button; it builds padding and that
 * button and hands everything to the other InputPrimary, which it resolves to because it passes
 * textContentPadding.
 */
@Deprecated("Don't use it! Use another InputPrimary instead")
@Composable
fun InputPrimary(
    modifier: Modifier = Modifier,
    textState: MutableState<String>,
    hintText: TextRes? = null,
    onValueChanged: (text: String) -> Unit,
    font: Font = Font.Semi16,
    textAlign: TextAlign = TextAlign.Start,
    singleLine: Boolean = true,
    textColor: Color = Phase6Theme.colors.primary,
    backgroundColor: Color = Phase6Theme.colors.background,
    cursorColor: Color = Phase6Theme.colors.primary,
    hintColor: Color = Phase6Theme.colors.secondary,
    innerShadowColor: Color = Phase6Theme.colors.shadow.copy(alpha = Dimen.defaultShadowAlpha),
    innerShadowHeight: Dp = Dimen.roundCorner8,
    shadowRadius: Dp = 0.dp,
    spreadRadius: Dp = 0.dp,
    innerShadowPadding: PaddingValues = PaddingValues(
        start = Dimen.shadowPositiveOffset,
        top = Dimen.shadowPositiveOffset,
        end = Dimen.shadowSmallOffset,
        bottom = Dimen.shadowSmallOffset
    ),
    backgroundCorner: Dp = Dimen.padding2,
    keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
    icon: ImageRes? = null,
    onIcoClick: (() -> Unit)? = null,
) {
    // This requester is attached to the modifier passed down, so the inner InputPrimary ends up
    // with its own requester as well.
    val focusRequester = remember { FocusRequester() }
    val localFocusManager = LocalFocusManager.current
    // Done clears focus through the focus manager from the first composition, since the actions
    // are remembered without keys.
    val keyboardActions by remember {
        mutableStateOf(
            KeyboardActions(onDone = {
                localFocusManager.clearFocus()
            })
        )
    }
    val focusRequesterModifier = modifier
        .focusRequester(focusRequester)

    // End padding drops to zero when an icon is present so the IconButton's own size and padding1
    // set the gap at the end.
    val contentPadding = PaddingValues(
        start = Dimen.padding4,
        top = Dimen.padding2,
        end = if (icon != null) 0.dp else Dimen.padding4,
        bottom = Dimen.padding2
    )

    // Null without an icon, so the inner InputPrimary then draws no trailing slot.
    val endContent: (@Composable () -> Unit)? = icon?.let {
        {
            // The tap drops focus and clears it before the caller's action runs, which closes the
            // keyboard along with focus.
            IconButton(
                onClick = {
                    focusRequester.freeFocus()
                    localFocusManager.clearFocus()
                    onIcoClick?.invoke()
                },
                modifier = Modifier
                    .padding(end = Dimen.padding1)
            ) {
                // InputPrimaryIcon returns a composable function, which is invoked in place to
                // emit the icon.
                InputPrimaryIcon(
                    icon = it
                )()
            }
        }
    }

    InputPrimary(
        modifier = focusRequesterModifier,
        textState = textState,
        hintText = hintText,
        onValueChanged = onValueChanged,
        font = font,
        textAlign = textAlign,
        singleLine = singleLine,
        textColor = textColor,
        backgroundColor = backgroundColor,
        cursorColor = cursorColor,
        hintColor = hintColor,
        innerShadowColor = innerShadowColor,
        innerShadowHeight = innerShadowHeight,
        shadowRadius = shadowRadius,
        spreadRadius = spreadRadius,
        innerShadowPadding = innerShadowPadding,
        backgroundCorner = backgroundCorner,
        textContentPadding = contentPadding,
        keyboardOptions = keyboardOptions,
        onTrailingContent = endContent,
    )
}

/**
 * Main text input. Each setting can come from its named parameter or from alias parameters; the
 * lines below choose one per setting by a fixed precedence. A Row holds optional leading content,
 * the weighted text field and optional trailing content, inside a background, inner shadow and
 * clip sharing one corner radius.
 */
@Composable
fun InputPrimary(
    modifier: Modifier = Modifier,
    textState: MutableState<String>? = null,
    hintText: TextRes? = null,
    onValueChanged: ((text: String) -> Unit)? = null,
    font: Font = Font.Semi16,
    textAlign: TextAlign = TextAlign.Start,
    singleLine: Boolean = true,
    isReadOnly: Boolean = false,
    textColor: Color = Phase6Theme.colors.primary,
    backgroundColor: Color = Phase6Theme.colors.foreground,
    cursorColor: Color = Phase6Theme.colors.primary,
    hintColor: Color = Phase6Theme.colors.secondary,
    innerShadowColor: Color = Phase6Theme.colors.shadow.copy(alpha = Dimen.defaultShadowAlpha),
    innerShadowHeight: Dp = Dimen.roundCorner8,
    shadowRadius: Dp = 0.dp,
    spreadRadius: Dp = 0.dp,
    innerShadowPadding: PaddingValues = PaddingValues(
        start = Dimen.shadowPositiveOffset,
        top = Dimen.shadowPositiveOffset,
        end = Dimen.shadowSmallOffset,
        bottom = Dimen.shadowSmallOffset
    ),
    backgroundCorner: Dp = Dimen.padding2,
    textContentPadding: PaddingValues = PaddingValues(
        horizontal = Dimen.padding4,
        vertical = Dimen.padding2
    ),
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        imeAction = ImeAction.Done
    ),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onLeadingContent: (@Composable () -> Unit)? = null,
    onTrailingContent: (@Composable () -> Unit)? = null,
    trailingAction: (() -> Unit)? = null,
    autoFocus: Boolean = false,
    fillMaxHeight: Boolean = false,
    // Other names callers give the parts above.
    state: MutableState<String>? = null, value: MutableState<String>? = null, text: MutableState<String>? = null,
    input: MutableState<String>? = null,
    onValueChange: ((String) -> Unit)? = null, onTextChange: ((String) -> Unit)? = null,
    onInputChange: ((String) -> Unit)? = null, updateText: ((String) -> Unit)? = null,
    hint: TextRes? = null, hintRes: TextRes? = null, hintId: TextRes? = null, res: TextRes? = null,
    label: TextRes? = null,
    fontColor: Color? = null, valueColor: Color? = null, focusTextColor: Color? = null, defaultTextColor: Color? = null,
    background: Color? = null, colorContainer: Color? = null, containerColor: Color? = null,
    backgroundColorOverride: Color? = null,
    borderColor: Color? = null, strokeColor: Color? = null, shadowColor: Color? = null, focusBorderColor: Color? = null,
    defaultBorderColor: Color? = null, focusShadowColor: Color? = null,
    labelColor: Color? = null, readOnly: Boolean = false, textAlignment: TextAlign? = null,
    leadingIconContent: (@Composable () -> Unit)? = null, trailingIconContent: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null, action: (() -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    focusLineColor: Color? = null, focusedColor: Color? = null, unfocusedColor: Color? = null,
    textPadding: PaddingValues? = null, alignment: TextAlign? = null, transparentBackground: Boolean = false,
) {
    // With no state under any name a local remembered state is used, so the field still keeps the
    // typed text itself.
    val textState = textState ?: state ?: value ?: text ?: input ?: remember { mutableStateOf("") }
    // With no callback under any name a no-op is used, so typing only updates the state.
    val onValueChanged = onValueChanged ?: onValueChange ?: onTextChange ?: onInputChange ?: updateText ?: {}
    val hintText = hintText ?: hint ?: hintRes ?: hintId ?: res ?: label
    // The aliases take precedence over textColor itself, which applies only when all four are
    // null.
    val textColor = fontColor ?: valueColor ?: focusTextColor ?: defaultTextColor ?: textColor
    // transparentBackground overrides every color argument; otherwise the aliases come first and
    // backgroundColor last.
    val backgroundColor = if (transparentBackground) Color.Transparent
        else background ?: colorContainer ?: containerColor ?: backgroundColorOverride ?: backgroundColor
    // The first non-null of nine aliases wins, in the order listed; innerShadowColor applies only
    // when all are null.
    val innerShadowColor = borderColor ?: strokeColor ?: shadowColor ?: focusBorderColor ?: defaultBorderColor
        ?: focusShadowColor ?: focusLineColor ?: focusedColor ?: unfocusedColor ?: innerShadowColor
    val hintColor = labelColor ?: hintColor
    // Read-only if either flag is set; neither can switch off the other.
    val isReadOnly = isReadOnly || readOnly
    val textAlign = textAlignment ?: alignment ?: textAlign
    val textContentPadding = textPadding ?: textContentPadding
    val onLeadingContent = onLeadingContent ?: leadingIconContent ?: leadingIcon
    val onTrailingContent = onTrailingContent ?: trailingIconContent ?: trailingIcon
    val trailingAction = trailingAction ?: action
    val backgroundShape = RoundedCornerShape(backgroundCorner)
    // Font padding is turned off so the text's vertical position comes from the content padding
    // alone.
    val textStyle = font.style().copy(
        textAlign = textAlign,
        platformStyle = PlatformTextStyle(
            includeFontPadding = false
        )
    )
    // The text color is merged into the style here because BasicTextField takes its color from
    // textStyle, not from textFieldColors.
    val mergedStyle = textStyle.merge(other = TextStyle(color = textColor))
    // The decoration box's own background and indicator lines are transparent because the
    // container modifier below draws the background and shadow.
    val textFieldColors = TextFieldDefaults.textFieldColors(
        textColor = textColor,
        disabledTextColor = textColor,
        backgroundColor = Color.Transparent,
        cursorColor = cursorColor,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        placeholderColor = hintColor
    )
    val focusRequester = remember { FocusRequester() }
    val softwareKeyboard = LocalSoftwareKeyboardController.current
    // This is remembered without keys, so onDone keeps the keyboard controller from the first
    // composition. trailingAction is read through updated state, so the latest one runs.
    val currentTrailingAction by rememberUpdatedState(trailingAction)
    // The callback runs before focus is freed and the keyboard hidden.
    val keyboardActions by remember {
        mutableStateOf(
            KeyboardActions(
                onDone = {
                    currentTrailingAction?.invoke()
                    focusRequester.freeFocus()
                    softwareKeyboard?.hide()
                }
            )
        )
    }

    // Keyed on autoFocus, so it runs again when the flag changes; only true requests focus and
    // shows the keyboard, and false leaves focus alone.
    LaunchedEffect(key1 = autoFocus) {
        if (autoFocus) {
            focusRequester.requestFocus()
            softwareKeyboard?.show()
        }
    }
    val focusRequesterModifier = modifier
        .focusRequester(focusRequester)

    // Order matters: background and shadow are drawn with the shape, then clip cuts the row's
    // content to the same rounded shape. fillMaxWidth and the 50dp minimum height come after the
    // caller's modifier, so the row fills the width it is given.
    val containerModifier = focusRequesterModifier
        .background(color = backgroundColor, shape = backgroundShape)
        .innerShadow(
            color = innerShadowColor,
            cornersRadius = innerShadowHeight,
            blur = shadowRadius,
            spread = spreadRadius,
            shadowPadding = innerShadowPadding
        )
        .clip(shape = backgroundShape)
        .defaultMinSize(minHeight = 50.dp)
        .fillMaxWidth()

    Row(
        modifier = containerModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        onLeadingContent?.invoke()
        // weight(1f) gives the text field all width left over after the leading and trailing
        // content are measured.
        BasicTextField(
            value = textState.value,
            modifier = Modifier
                .then(if (fillMaxHeight) Modifier.fillMaxHeight() else Modifier)
                .weight(1f),
            onValueChange = {
                if (it != textState.value) onValueChanged(it)
                textState.value = it
            },
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            readOnly = isReadOnly,
            textStyle = mergedStyle,
            cursorBrush = SolidColor(textFieldColors.cursorColor(isError = false).value),
            decorationBox = { innerTextField ->
                val interactionSource = remember { MutableInteractionSource() }
                TextFieldDefaults.TextFieldDecorationBox(
                    enabled = true,
                    value = textState.value,
                    innerTextField = innerTextField,
                    singleLine = singleLine,
                    visualTransformation = visualTransformation,
                    contentPadding = textContentPadding,
                    interactionSource = interactionSource,
                    isError = false,
                    colors = textFieldColors,
                    placeholder = hintText?.let {
                        {
                            // InputPrimaryHint returns a composable function that is invoked here;
                            // the decoration box shows the placeholder while the value is empty.
                            InputPrimaryHint(
                                hintText = it,
                                hintColor = hintColor,
                                textAlign = textAlign,
                                textStyle = textStyle
                            )()
                        }
                    }
                )
            }
        )
        // Trailing content comes after the weighted text field, so it keeps its measured width at
        // the row's end.
        onTrailingContent?.invoke()
    }
}

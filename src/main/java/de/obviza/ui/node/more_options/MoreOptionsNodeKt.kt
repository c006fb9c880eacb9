/*
 * Builds two dialogs on top of CommonDialog. Each passes a title, a subtitle, a primary button and
 * a third-style button of dialog button height, and hands the caller's callbacks through
 * unchanged. The JvmName annotation sets the name of the JVM class that holds these top-level
 * functions.
 */
@file:JvmName("MoreOptionsNodeKt")

package de.obviza.ui.node.more_options

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * The caller supplies the title and subtitle, while the icon and both button labels are fixed. The
 * share button calls onShareClick, cancel calls onCancelClick, and CommonDialog's onDismiss
 * receives onDismissRequest.
 */
@Composable
internal fun ShareAppDialog(title: TextRes, subtitle: TextRes, onShareClick: () -> Unit, onCancelClick: () -> Unit, onDismissRequest: () -> Unit) = CommonDialog(true, icon = ImageRes.IcoShare, useLogo = true, title = title, subtitle = subtitle,
  primaryBtn =
  {
    ButtonPrimary(
      label = TextRes.CommonShareAppShareDialogBtnShare,
      onClick = onShareClick,
      labelTextStyle = Phase6Theme.typography.regular16,
      height = Dimen.dialogButtonHeight
    )
  },
  thirdBtn =
  {
    ButtonThird(
      label = TextRes.CommonShareAppShareDialogBtnCancel,
      onClick = onCancelClick,
      labelStyle = Phase6Theme.typography.regular16,
      height = Dimen.dialogButtonHeight
    )
  }, onDismiss = onDismissRequest)


/**
 * Unlike ShareAppDialog, every text here is fixed and no icon is passed. The first argument is
 * false rather than true, and the label styles come from Font.Regular16 instead of the theme
 * typography.
 */
@Composable
internal fun ClientFeedbackDialog(
  onSkipFeedbackDialogClick: () -> Unit,
  onGiveFeedbackDialogClick: () -> Unit,
  onDismissRequest: () -> Unit,
) =
  CommonDialog(
    false,
    title = TextRes.MoreOptionsClientFeedbackDialogTitle,
    subtitle = TextRes.MoreOptionsClientFeedbackDialogSubtitle,
    primaryBtn = {
      ButtonPrimary(
        label = TextRes.MoreOptionsClientFeedbackDialogBtnGiveFeedback,
        onClick = onGiveFeedbackDialogClick,
        height = Dimen.dialogButtonHeight,
        labelTextStyle = Font.Regular16.style()
      )
    },
    thirdBtn = {
      ButtonThird(
        label = TextRes.MoreOptionsClientFeedbackDialogBtnSkip,
        onClick = onSkipFeedbackDialogClick,
        height = Dimen.dialogButtonHeight,
        labelStyle = Font.Regular16.style()
      )
    },
    onDismiss = onDismissRequest,
  )

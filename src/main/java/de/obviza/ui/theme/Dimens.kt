package de.obviza.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Plain numbers (in dp) for sizes that callers turn into Dp themselves.
 */
object Dimens {
    const val shimmerTeltetecPenTrainingText: Int = 120
    const val shimmerTeltetecPenTrainingVerticalTextBox: Int = 160
}

object ComposeDimensions {
    val gutter: Dp = 16.dp
}

/**
 * Fixed colors and styles that do not follow the selected theme.
 */
object AppColors {
    val white: Color = ColorPalette.white
}

object AppTypography {
    val title5: TextStyle = Typography.semi18
    val smallTitle1: TextStyle = Typography.regular14
}

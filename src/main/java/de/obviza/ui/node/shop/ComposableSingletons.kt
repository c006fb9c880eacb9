/*
 * Keeps composable content blocks for the shop screens as stored single instances, grouped into
 * one nested object per screen. Each block sits in a private property built once when its object
 * is first used, and its public getter returns that same instance on every call. Most blocks only
 * draw a toolbar title from a TextRes entry through NavigationBarTitle. The book series and books
 * search screens add a list spacer, an info icon and a shimmer placeholder.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Suppress("ANONYMOUS_PARAMETER", "ClassNaming", "PrivatePropertyName")
public object ComposableSingletons {

  public object ShopAddToWishlistNodeKt {
    private val lambda1: (@Composable () -> Unit) = @Composable {
      NavigationBarTitle(text = TextRes.ShopAddToWishlistToolbarTitle)
    }

    /**
     * The backtick name contains a hyphen; JvmName gives the method the plain name shown here on
     * the JVM instead.
     */
    @JvmName(name = "getLambda_1\$phase6_android_beta_release")
    public fun `getLambda-1`(): @Composable () -> Unit = lambda1
  }

  public object ShopBarcodeScannerNodeKt {
    private val lambda1: (@Composable () -> Unit) = @Composable {
      NavigationBarTitle(text = TextRes.ShopBarcodeScannerToolbarTitle)
    }

    @JvmName(name = "getLambda_1\$phase6_android_beta_release")
    public fun `getLambda-1`(): @Composable () -> Unit = lambda1
  }

  public object ShopBookDetailsNodeKt {
    private val lambda1: (@Composable () -> Unit) = @Composable {
      NavigationBarTitle(text = TextRes.ShopBookDetailsToolbarTitle)
    }

    @JvmName(name = "getLambda_1\$phase6_android_beta_release")
    public fun `getLambda-1`(): @Composable () -> Unit = lambda1
  }

  public object ShopBookSeriesNodeKt {
    private val lambda1: (@Composable () -> Unit) = @Composable {
      NavigationBarTitle(text = TextRes.ShopBookSeriesToolbarTitle)
    }

    /**
     * The LazyItemScope receiver means this block can only be passed as item content of a lazy
     * list, where it adds a Dimen.padding2 vertical gap.
     */
    private val lambda2: @Composable LazyItemScope.() -> Unit = @Composable {
      Spacer(modifier = Modifier.height(Dimen.padding2))
    }

    /**
     * A null contentDescription makes accessibility services skip the icon. It is drawn 30.dp
     * square in the theme's primary colour.
     */
    private val lambda3: @Composable () -> Unit = @Composable {
      Icon(
          imageResource(ImageRes.IcoInfo),
          contentDescription = null,
          modifier = Modifier.size(30.dp),
          tint = Phase6Theme.colors.primary,
      )
    }

    @JvmName(name = "getLambda_1\$phase6_android_beta_release")
    public fun `getLambda-1`(): @Composable () -> Unit = lambda1

    @JvmName(name = "getLambda_2\$phase6_android_beta_release")
    public fun `getLambda-2`(): @Composable LazyItemScope.() -> Unit = lambda2

    @JvmName(name = "getLambda_3\$phase6_android_beta_release")
    public fun `getLambda-3`(): @Composable () -> Unit = lambda3
  }

  public object ShopBooksSearchNodeKt {
    private val lambda1: @Composable () -> Unit = @Composable {
      NavigationBarTitle(text = TextRes.ShopBooksSearchToolbarTitle)
    }

    /**
     * Both Int arguments are ignored, so every call draws the same 116.dp tall placeholder,
     * varying only with the shimmer passed in.
     */
    private val lambda2: @Composable (Shimmer, Int, Int) -> Unit = @Composable { shimmer, _, _ ->
      ForegroundContainer(modifier = Modifier.height(116.dp)) {
        // The shimmer is handed to foregroundContent inside the container's content block.
        foregroundContent(shimmer)
      }
    }

    @JvmName(name = "getLambda_1\$phase6_android_beta_release")
    public fun `getLambda-1`(): @Composable () -> Unit = lambda1

    @JvmName(name = "getLambda_2\$phase6_android_beta_release")
    public fun `getLambda-2`(): @Composable (Shimmer, Int, Int) -> Unit = lambda2
  }
}

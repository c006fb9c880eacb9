/*
 * Holds the full argument list of the node's content lambda and replays it when Compose calls it
 * with a composer and change flags. Each invoke calls node.contentLambda with the sixteen stored
 * values in constructor order, followed by the composer and the changed value. The stored values
 * line up with the content parameters: a Modifier, four Booleans, a book details model, a
 * no-argument callback, four model callbacks, two more no-argument callbacks and three Ints.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel

/**
 * Recomposition entry for the node's content: hands all captured arguments
 * plus the composer and change flags back to the node.
 */
class ShopBookDetailsNodeExternalLambda16(
    private val node: ShopBookDetailsNode,
    private val Content: Modifier,
    private val shape: Boolean,
    private val contentColor: Boolean,
    private val tonalElevation: Boolean,
    private val shadowElevation: Boolean,
    private val border: ShopBookDetailsModel,
    private val backgroundColor: Function0<Unit>,
    private val samples: Function1<ShopBookDetailsModel, Unit>,
    private val id: Function1<ShopBookDetailsModel, Unit>,
    private val name: Function1<ShopBookDetailsModel, Unit>,
    private val content: Function1<ShopBookDetailsModel, Unit>,
    private val glowColor: Function0<Unit>,
    private val errorRes: Function0<Unit>,
    private val shadowColor: Int,
    private val fill: Int,
    private val Cover: Int
) : Function2<Composer, Int, Unit> {
    public override fun invoke(composer: Composer, changed: Int) {
        // Arguments go out positionally, so the constructor order must stay in step with
        // contentLambda's parameter order.
        this.node.contentLambda(
            this.Content,
            this.shape,
            this.contentColor,
            this.tonalElevation,
            this.shadowElevation,
            this.border,
            this.backgroundColor,
            this.samples,
            this.id,
            this.name,
            this.content,
            this.glowColor,
            this.errorRes,
            this.shadowColor,
            this.fill, this.Cover, composer,
            changed
        )
    }
}

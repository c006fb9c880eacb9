package de.obviza.shared

import de.obviza.freeversion.beta.R
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.StringResource

/**
 * The moko-resources entries the app uses, pointing at its Android resources.
 */
@Suppress("ClassName", "ObjectPropertyName")
object MR {
    object strings {
        val family_member_details_shop_books = StringResource(R.string.family_member_details_shop_books)
    }

    object images {
        val ic_add = ImageResource(R.drawable.kmm_ic_add)
    }
}

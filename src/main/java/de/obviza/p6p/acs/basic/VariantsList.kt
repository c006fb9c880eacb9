/*
 * Collects variant strings in insertion order up to a fixed limit and throws
 * VariantsLimitExceededException, carrying this list, once the limit is reached.
 */
package de.obviza.p6p.acs.basic

class VariantsList(
    private val limit: Int = 10000,
) {
    private val mutableVariants = mutableListOf<String>()
    val variants: List<String> get() = mutableVariants

    fun addVariant(variant: String) {
        // The check comes before the add, so the size never exceeds the limit and the rejected
        // variant is lost.
        if (mutableVariants.size >= limit)
            throw VariantsLimitExceededException(
                message = "Variants limit of $limit exceeded!",
                variants = this
            )
        else mutableVariants.add(variant)

    }

    fun addVariants(newVariants: VariantsList) {
        // Adds what fits and then throws; for example, with a limit of 10000 and 9998 entries
        // held, only two of five new entries are added.
        val placesCount = limit - mutableVariants.size
        val variantsPortion = newVariants.mutableVariants.take(placesCount)
        mutableVariants.addAll(variantsPortion)
        if (variantsPortion.size < newVariants.mutableVariants.size) {
            throw VariantsLimitExceededException(
                message = "Only ${variantsPortion.size} variants were added before reaching the limit!",
                variants = this
            )
        }
    }
}

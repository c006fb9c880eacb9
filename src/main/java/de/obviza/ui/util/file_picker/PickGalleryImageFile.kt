package de.obviza.ui.util.file_picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import de.obviza.shared.presentation.model.image.ImageFile

/**
 * Lets the user pick one image from the gallery; the result is the picked image, or null when
 * nothing was picked.
 */
class PickGalleryImageFile : ActivityResultContract<Unit, ImageFile?>() {
    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("image/*")

    override fun parseResult(resultCode: Int, intent: Intent?): ImageFile? =
        intent?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { ImageFile.fromUri(it) }
}

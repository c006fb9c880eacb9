package de.obviza.ui.util.file_picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.activity.result.contract.ActivityResultContract;

import java.io.ByteArrayOutputStream;

import de.obviza.shared.presentation.model.image.ImageFile;
import kotlin.Unit;

/**
 * Takes a photo with the camera app; the result is the photo (the preview bitmap the camera app
 * returns, as JPEG), or null when no photo was taken.
 */
public class PickCameraImageFile extends ActivityResultContract<Unit, ImageFile> {

    @Override
    public Intent createIntent(Context context, Unit input) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Override
    public ImageFile parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) return null;
        Object data = intent.getExtras() == null ? null : intent.getExtras().get("data");
        if (!(data instanceof Bitmap)) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((Bitmap) data).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return ImageFile.Companion.fromByteArray(out.toByteArray());
    }
}

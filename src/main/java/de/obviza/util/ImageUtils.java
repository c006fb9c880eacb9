package de.obviza.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Bitmaps of the older screens: bundled assets, the default cover of a subject language (the
 * drawable "subject_cover_<language>"), publisher logos ("publisher/logo-<id>.png" in the assets)
 * and down-sampled images from files. Each answers null when there is no such image.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap getBitmapFromAsset(String path, Context context) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getDefaultBookCover(String lang, Context context) {
        if (lang == null) {
            return null;
        }
        int id = context.getResources().getIdentifier("subject_cover_" + lang.toLowerCase(Locale.ROOT),
                "drawable", context.getPackageName());
        return id != 0 ? BitmapFactory.decodeResource(context.getResources(), id) : null;
    }

    public static Drawable getPublisherLogo(String publisherId, Context context) {
        Bitmap logo = getBitmapFromAsset("publisher/logo-" + publisherId + ".png", context);
        return logo != null ? new BitmapDrawable(context.getResources(), logo) : null;
    }

    /** Decodes the file at the largest power-of-two reduction that keeps it at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outHeight / (sampleSize * 2) >= reqHeight && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}

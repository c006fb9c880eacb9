package de.obviza.sync2.ui.shop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.client.Response;

/**
 * Loads bitmaps on a worker pool and shows them in image views. Downloaded files are kept in the
 * subject media folder, and only the last URL bound to a view may ever reach that view.
 */
public class ImageLoader {

    /**
     * Map to the ImageViews and show tha last triggered image
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * Default image
     */
    final int stubId = R.drawable.subject_default_cover;

    /**
     * Default avatar
     */
    final int defAvatar = R.drawable.avatar_default;

    /**
     * Executor Service
     */
    ExecutorService executorService;

    /**
     * Handler
     */
    Handler handler = new Handler();

    /**
     * Default constructor for ImageLoader
     */
    public ImageLoader() {
        // One thread per core; further requests wait in the executor queue.
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    /**
     * Stubs the image view and binds it to a URL on the server.
     *
     * @param url    to download the image on the server
     * @param toView image view to show the bitmap
     */
    public void displayImage(String url, ImageView toView) {
        // The binding must exist before the task is queued. A task that runs first would see no
        // entry, treat the view as reused and drop the load.
        imageViews.put(toView, url);
        queuePhoto(url, toView, false);
        // The placeholder shows until DisplayBitmapTask runs, which is posted to the looper of the
        // thread that built this loader.
        toView.setImageResource(stubId);
    }

    /**
     * Stubs the image view with the default avatar and binds it to a URL on the server.
     *
     * @param url    to download the image on the server
     * @param toView image view to show the bitmap
     */
    public void displayAvatar(String url, ImageView toView) {
        imageViews.put(toView, url);
        queuePhoto(url, toView, true);
        toView.setImageResource(defAvatar);
    }


    /**
     * Puts the image in a queue to download it
     *
     * @param url     from the image in the server
     * @param toView  to show the image
     * @param isQueue flag to known if the image view is for user avatar
     */
    private void queuePhoto(String url, ImageView toView, boolean isQueue) {
        ImageToLoad p = new ImageToLoad(url, toView, isQueue);
        executorService.submit(new ImageLoaderTask(p));
    }

    /**
     * Gets the bitmap from the local media folder, or downloads and stores it first.
     *
     * @param url of the resource on the server
     * @return a bitmap, if any error occurs, returns null
     */
    private Bitmap getBitmap(String url) {

        // The cache file name is the URL with every '*' turned into '_', e.g. "a*b.png" becomes
        // "a_b.png". Saving and re-reading below use the same mapping, so all three places must
        // change together.
        Bitmap ret = BitmapFactory.decodeFile(MediaUtils.getInstance().getSubjectMediaFolder()
                + url.replace("*", "_"));
        if (ret != null) {
            return ret;
        }

        RestClient restClient = RestClientHelper.getRestClientInstance();
        try {
            // An empty URL is never sent to the server.
            if (url.isEmpty()) {
                return null;
            }

            Response response = restClient.getMediaContent(url);
            // Only status 200 is stored. For any other status the decode below finds no file and
            // null is returned.
            if (response.getStatus() == 200) {
                MediaUtils.getInstance().saveStream(MediaUtils.getInstance().getSubjectMediaFolder(),
                        url.replace("*", "_"), response.getBody().in());
            }
            ret = BitmapFactory.decodeFile(MediaUtils.getInstance().getSubjectMediaFolder()
                    + url.replace("*", "_"));
            return ret;

        } catch (SyncException e) {
            Log.e("ImageLoader", "Error downloading image.", e);
        } catch (IOException e) {
            Log.e("ImageLoader", "Error storing image.", e);
        }
        // Any failure yields null, so the view gets its placeholder.
        return null;
    }

    /**
     * Checks if the image view is now bound to another URL than the one to show.
     *
     * @param toShow holds the image view to verify for reuse
     * @return <code>true</code> if the image view was reused.
     */
    boolean imageViewReused(ImageToLoad toShow) {
        String tag = imageViews.get(toShow.imageView);
        // A missing binding also counts as reused, so a view with no entry never receives a
        // bitmap.
        return tag == null || !tag.equals(toShow.url);
    }

    private class ImageToLoad {

        /**
         * Url for the subject
         */
        public String url;

        /**
         * Image view to add the image to
         */
        public ImageView imageView;

        /**
         * Hold the is this bitmap for a user's avatar or not.
         */
        boolean isAvatar;

        /**
         * Constructor to bind informations.
         *
         * @param url     to bind to
         * @param toView  to bing
         * @param isQueue to bing queue flag
         */
        public ImageToLoad(String url, ImageView toView, boolean isQueue) {
            this.url = url;
            this.imageView = toView;
            isAvatar = isQueue;
        }
    }

    class ImageLoaderTask implements Runnable {

        ImageToLoad imageToLoad;

        /**
         * Runnable to load the bitmap in the background
         *
         * @param photoToLoad task data
         */
        ImageLoaderTask(ImageToLoad photoToLoad) {
            this.imageToLoad = photoToLoad;
        }

        /**
         * This is the run override from the Runnable, that first checks if the imageView was reused
         * and not display the first image, if the view was reused. Else it sets the image in the
         * imageView and displays it
         */
        @Override
        public void run() {
            try {
                // Skip the download entirely if the view was rebound while this task was waiting
                // in the queue.
                if (imageViewReused(imageToLoad)) {
                    return;
                }
                Bitmap bmp = getBitmap(imageToLoad.url);
                DisplayBitmapTask bd = new DisplayBitmapTask(bmp, imageToLoad, imageToLoad.isAvatar);
                // Decoding stays on the worker, and the view is touched only from the handler's
                // thread.
                handler.post(bd);
            } catch (Throwable th) {
                // Any failure, errors included, is only printed, and the view keeps its
                // placeholder.
                th.printStackTrace();
            }
        }
    }

    class DisplayBitmapTask implements Runnable {

        /**
         * Bitmap to display
         */
        Bitmap bitmap;

        /**
         * Image view to show in
         */
        ImageToLoad imageToLoad;

        /**
         * Flag for the task
         */
        boolean isAvatar;

        /**
         * Define the Runnable call
         *
         * @param bitmap to be displayed
         * @param toShow image view
         * @param isQueue informs if is avatar or not
         */
        public DisplayBitmapTask(Bitmap bitmap, ImageToLoad toShow, boolean isQueue) {
            this.bitmap = bitmap;
            this.imageToLoad = toShow;
            isAvatar = isQueue;
        }

        /**
         * Set the bitmap to be displayed, but first checks if the current view should be used
         * or if it was recycled to other reason
         */
        @Override
        public void run() {
            // Checked again on the UI thread because the view may have been rebound during the
            // download.
            if (imageViewReused(imageToLoad)) {
                return;
            }
            if (bitmap != null) {
                imageToLoad.imageView.setImageBitmap(bitmap);
            } else {
                // A null bitmap falls back to the placeholder that matches the request type.
                if (isAvatar) {
                    imageToLoad.imageView.setImageResource(defAvatar);
                } else {
                    imageToLoad.imageView.setImageResource(stubId);
                }
            }
        }
    }
}

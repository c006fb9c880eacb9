/*
 * Loads cover images into ImageViews off the UI thread and shows a default cover until each image
 * is ready. displayImage records the latest URL for a view, sets the placeholder and queues a task
 * on a pool sized to the processor count. The task reads the image from the media folder, or
 * downloads and stores it, and then posts the result to the handler. Both the worker and the
 * posted task check that the view still wants the same URL before going on.
 */
package de.obviza.vtrainer.billing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.util.Log;
import de.obviza.util.MediaSerializer;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit.client.Response;

public class ImageLoader {

	private static ImageLoader instance;

	// the url last requested for each image view
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * The handler is bound to the looper of the thread that first calls getInstance, so that
	 * thread must be the main thread for DisplayBitmapTask to update views.
	 */
	Handler handler = new Handler();
	ExecutorService executorService;

	private ImageLoader() {
		executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	final int stubId = R.drawable.subject_default_cover;

	public void displayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		queuePhoto(url, imageView);
		imageView.setImageResource(stubId);
	}

	private void queuePhoto(String url, ImageView imageView) {
		ImageToLoad p = new ImageToLoad(url, imageView);
		executorService.submit(new ImageLoaderTask(p));
	}

	private Bitmap getBitmap(String url) {
		String foldername = MediaSerializer.getImageMediaFolder(ApplicationTrainer.getAppContext());
		// The cached file name is the URL with each '*' replaced by '_'; decodeFile returns null
		// when no such file exists.
		Bitmap bitmap = BitmapFactory.decodeFile(foldername + url.replace("*", "_"));
		if (bitmap != null) {
			return bitmap;
		}
		// from web
		RestClient restClient = RestClientHelper.getRestClientInstance();
		try {
			Response response = restClient.getMediaContent(url);
			// Only a 200 response is written to disk; otherwise the decode below finds no file and
			// null is returned.
			if(response.getStatus() == 200) {
				MediaSerializer.serializeStream(foldername, url.replace("*", "_"), response.getBody().in());
			}
			return BitmapFactory.decodeFile(foldername + url.replace("*", "_"));
		} catch (SyncException e) {
			Log.e("ImageLoader", "Error downloading image.", e);
		} catch (IOException e) {
			Log.e("ImageLoader", "Error storing image.", e);
		}

		return null;
	}

	boolean imageViewReused(ImageToLoad photoToLoad) {
		String tag = imageViews.get(photoToLoad.imageView);
		// For example, a view asked for a.png and then b.png maps to b.png, so the a.png task
		// stops before downloading or before drawing.
		return (tag == null || !tag.equals(photoToLoad.url));
	}

	// Task for the queue
	private class ImageToLoad {
		public String url;
		public ImageView imageView;

		public ImageToLoad(String path, ImageView i) {
			url = path;
			imageView = i;
		}
	}

	class ImageLoaderTask implements Runnable {
		ImageToLoad imageToLoad;

		ImageLoaderTask(ImageToLoad imageToLoad) {
			this.imageToLoad = imageToLoad;
		}

		public void run() {
			try {
				if (imageViewReused(imageToLoad))
					return;
				Bitmap bmp = getBitmap(imageToLoad.url);
				DisplayBitmapTask bd = new DisplayBitmapTask(bmp, imageToLoad);
				handler.post(bd);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	// Used to display bitmap in the UI thread
	class DisplayBitmapTask implements Runnable {
		Bitmap bitmap;
		ImageToLoad imageToLoad;

		public DisplayBitmapTask(Bitmap b, ImageToLoad p) {
			bitmap = b;
			imageToLoad = p;
		}

		public void run() {
			if (imageViewReused(imageToLoad))
				return;
			if (bitmap != null) {
				imageToLoad.imageView.setImageBitmap(bitmap);
			} else {
				imageToLoad.imageView.setImageResource(stubId);
			}
		}
	}
}

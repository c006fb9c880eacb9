/*
 * Saves the body of a successful HTTP response to a cache file named changelist, then reads it as
 * a JSON stream. moveToChangedElements must be called first, to place the reader inside the
 * changedElements array. getNextChangedElement then returns elements one by one until it gives
 * null at the array's end. After that, getCurrentRevision and getCurrentServerTime scan the
 * following members. All methods share mJsonReader and only move forward.
 */
package de.obviza.sync2.service;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import de.obviza.sync2.dto.ChangedElement;
import de.obviza.sync2.request.DateTypeAdapter;
import de.obviza.sync2.request.error.ErrorHandler;
import de.obviza.sync2.request.error.ErrorHandlerFactory;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.commons.io.FileUtils;

import retrofit.client.Response;

public class JsonStreamReaderHelper {

	public static final String CHANGELIST_FILE_NAME = "changelist";

	private final Gson mGson;
	private JsonReader mJsonReader;

	/**
	 * Any status other than 200, or a failed copy, leaves mJsonReader null, so
	 * moveToChangedElements returns false.
	 */
	public JsonStreamReaderHelper(Response input) {
		if (input != null && input.getStatus() == 200) {
			try {
				String filePath = ApplicationTrainer.getAppContext().getExternalCacheDir() + File.separator + CHANGELIST_FILE_NAME;
				// Copies the body to the file and closes both streams, also when the copy fails.
				FileUtils.copyInputStreamToFile(input.getBody().in(), new File(filePath));
				mJsonReader = new JsonReader(new InputStreamReader(new FileInputStream(new File(filePath)), "UTF-8"));
			} catch (IOException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
				e.printStackTrace();
			}
		} else {
			mJsonReader = null;
		}

		mGson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
	}

	/**
	 * depth counts the objects entered. When an inner object (depth > 1) runs out, it is closed
	 * and the scan goes on in its parent. The scan stops when the outermost object has no members
	 * left. Example: {"a":{"b":1},"changedElements":[...]} gives depth 1, then 2 inside "a". The
	 * value 1 is skipped, the object is closed back to depth 1, and then the array is entered and
	 * true is returned. Object values of non-matching names are entered, so a nested
	 * changedElements also matches.
	 */
	public boolean moveToChangedElements() throws SyncException {
		if (mJsonReader == null) {
			return false;
		}

		try {
			String filePath = ApplicationTrainer.getAppContext().getExternalCacheDir() + File.separator + CHANGELIST_FILE_NAME;
			int depth = 0;
			while (mJsonReader.hasNext() || depth > 1) {
				if (!mJsonReader.hasNext()) {
					mJsonReader.endObject();
					depth--;
					continue;
				}
				switch (mJsonReader.peek()) {
					case BEGIN_OBJECT:
						mJsonReader.beginObject();
						depth++;
						break;

					case NAME:
						String name = mJsonReader.nextName();
						if (name.equals("changedElements")) {
							mJsonReader.beginArray();
							return true;
						}

						if (name.equals("httpCode")) {
							int httpCode = mJsonReader.nextInt();

							if (httpCode != 200) {
								de.obviza.sync2.request.Response response;
								// The error body is parsed from the saved file with a separate
								// reader, so mJsonReader's position is left as it is.
								try (JsonReader errorReader = new JsonReader(new InputStreamReader(new FileInputStream(new File(filePath)), "UTF-8"))) {
									response = mGson.fromJson(errorReader, de.obviza.sync2.request.Response.class);
								}
								ErrorHandler errorHandler = ErrorHandlerFactory.getErrorHandler(response);
								if (errorHandler == null) {
									throw new SyncException(response.getExceptionMessage());
								}
								errorHandler.handleError(response, null);
							}
						}
						break;

					default:
						mJsonReader.skipValue();
						break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null at the end of the array, consuming END_ARRAY so that later scans read the
	 * members that follow. IOException is rethrown unchecked as JsonIOException.
	 */
	public ChangedElement getNextChangedElement() {
		try {
			if (mJsonReader.peek() == JsonToken.BEGIN_OBJECT) {
				return mGson.fromJson(mJsonReader, ChangedElement.class);
			} else {
				if (mJsonReader.peek() == JsonToken.END_ARRAY) {
					mJsonReader.endArray();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new JsonIOException(e);
		}

		return null;
	}

	/**
	 * Scans forward through the current object, skipping every value whose name does not match.
	 * Members passed here cannot be found by a later scan, so call order matters if currentTime
	 * precedes currentRevision. Returns null if the name is absent.
	 */
	public String getCurrentRevision() {
		try {
			while (mJsonReader.hasNext()) {
				if (mJsonReader.peek() == JsonToken.NAME) {
					if (mJsonReader.nextName().equals("currentRevision")) {
						return mJsonReader.nextString();
					}
				} else {
					mJsonReader.skipValue();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same forward scan for currentTime, returning 0 when it is absent or on a read error.
	 */
	public long getCurrentServerTime() {
		try {
			while (mJsonReader.hasNext()) {
				if (mJsonReader.peek() == JsonToken.NAME) {
					if (mJsonReader.nextName().equals("currentTime")) {
						return mJsonReader.nextLong();
					}
				} else {
					mJsonReader.skipValue();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	public void close() {
		if (mJsonReader != null) {
			try {
				mJsonReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

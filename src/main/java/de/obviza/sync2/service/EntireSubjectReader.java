/*
 * Reads a downloaded subject file as a JSON stream and stores each section it recognises through
 * the matching processor. findNext walks the tokens until it reaches a member name equal to a Type
 * key and returns that Type. process then calls the matching get method, which reads the value
 * after that name and hands it to a store call, and asks findNext for the next section. All
 * methods share the one mJsonReader, so a get method must run right after findNext has returned
 * its Type. close must be called when reading is done. Dates in every DTO are parsed by
 * DateTypeAdapter.
 */
package de.obviza.sync2.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.dto.CardContent;
import de.obviza.sync2.dto.CardLearningProgress;
import de.obviza.sync2.dto.CardMetadata;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.SubjectContent;
import de.obviza.sync2.dto.SubjectMetadata;
import de.obviza.sync2.dto.UnitContent;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.processor.CardMetadataProcessor;
import de.obviza.sync2.processor.CardProcessor;
import de.obviza.sync2.processor.ContentInfoProcessor;
import de.obviza.sync2.processor.LearningProgressProcessor;
import de.obviza.sync2.processor.SubjectMetadataProcessor;
import de.obviza.sync2.processor.SubjectProcessor;
import de.obviza.sync2.processor.UnitProcessor;
import de.obviza.sync2.request.DateTypeAdapter;
import de.obviza.sync2.request.Response;
import de.obviza.sync2.request.error.ErrorHandler;
import de.obviza.sync2.request.error.ErrorHandlerFactory;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.util.Log;
import de.obviza.util.PublisherUtil;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Single-pass reader over one subject file; the stream position is the only state, so methods
 * cannot be re-run or reordered.
 */
public class EntireSubjectReader {

	private final Gson mGson;
	private JsonReader mJsonReader;

	/**
	 * If the file cannot be opened, mJsonReader stays null, findNext returns null at once, and
	 * process stores nothing.
	 */
	public EntireSubjectReader(String path) {
		try {
			mJsonReader = new JsonReader(new InputStreamReader(new FileInputStream(new File(path)), "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		mGson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
	}

	/**
	 * Enters every object it meets, including values of names that match no Type, so keys nested
	 * at any depth can match. It never consumes END_OBJECT, so it returns null when the object it
	 * is in runs out of members. A non-200 httpCode is handled by parsing the whole file again as
	 * a Response through a second reader. If the error handler returns normally, the walk goes on.
	 */
	public Type findNext(String subjectFilePath) throws SyncException {
		if (mJsonReader == null) {
			// Also reached when the constructor failed to open the file.
			return null;
		}

		try {
			while (mJsonReader.hasNext()) {
				switch (mJsonReader.peek()) {
					case BEGIN_OBJECT:
						mJsonReader.beginObject();
						break;

					case NAME:
						String name = mJsonReader.nextName();

						if (name.equals("httpCode")) {
							int httpCode = mJsonReader.nextInt();

							if (httpCode != 200) {
								Response response;
								try (JsonReader errorReader = new JsonReader(new InputStreamReader(new FileInputStream(new File(subjectFilePath)), "UTF-8"))) {
									response = mGson.fromJson(errorReader, Response.class);
								}
								ErrorHandler errorHandler = ErrorHandlerFactory.getErrorHandler(response);
								if (errorHandler == null) {
									throw new SyncException(response.getExceptionMessage());
								}
								errorHandler.handleError(response, null);
							}
						} else {
							for (Type type : Type.values()) {
								if (name.equals(type.getKey())) {
									return type;
								}
							}
						}
						break;

					default:
						// Skips scalar and array values whose names did not match, and the
						// httpCode value is already consumed.
						mJsonReader.skipValue();
						break;
				}
			}
		} catch (IOException e) {
			// Read errors end the walk with null, which ends the loop in process.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Loops until findNext returns null; each branch must fully consume its section so that
	 * findNext resumes at the next member. progressInfo.progress grows only by stored card counts,
	 * e.g. 10 plus 5 cards gives 15 for the next notification. The learning-progress branch leaves
	 * count at 0 in the log.
	 */
	public void process(String subjectFilePath, String subjectId, String ownerId, String subjectTitle, ContentInfoProcessor.ProgressInfo progressInfo) throws SyncException {
		UserEntity user = UserManager.getInstance().getUser();
		Type type = findNext(subjectFilePath);
		while (type != null) {
			long start = System.currentTimeMillis();
			int count = 0;

			if (type.equals(Type.CARD_LEARNING_PROGRESS)) {
				NotificationHelper.INSTANCE.showDownloadSubjectNotification(ApplicationTrainer.getAppContext(), subjectTitle, R.string.notification_title_downloading_metadata, progressInfo.progress, progressInfo.total);
				List<CardLearningProgress> progressList = getCardLearningProgress();
				LearningProgressProcessor.getInstance().storeLearnProgressList(progressList);
			} else if (type.equals(Type.CARD_METADATA)) {
				NotificationHelper.INSTANCE.showDownloadSubjectNotification(ApplicationTrainer.getAppContext(), subjectTitle, R.string.notification_title_downloading_metadata, progressInfo.progress, progressInfo.total);
				List<CardMetadata> metadataList = getCardMetadata();
				CardMetadataProcessor.getInstance().storeCardMetadataList(metadataList);
				count = metadataList.size();
			} else if (type.equals(Type.CARD_CONTENT)) {
				List<CardContent> contentList = getCardContent();
				// Cards count as user-authored unless the owner is a known publisher other than the user
				boolean authoredByUser = user.getUserDnsId().equals(ownerId) || !PublisherUtil.PUBLISHER_MAP.containsKey(ownerId);
				CardProcessor.getInstance().store(contentList, authoredByUser);
				CardProcessor.getInstance().notifyDataSetChanged();
				count = contentList.size();
				progressInfo.progress += count;
			} else if (type.equals(Type.UNIT_CONTENT)) {
				List<UnitContent> contentList = getUnitContent();
				UnitProcessor.getInstance().store(contentList);
				count = contentList.size();
			} else if (type.equals(Type.SUBJECT_METADATA)) {
				SubjectMetadata metadata = getSubjectMetadata();
				SubjectMetadataProcessor.getInstance().store(metadata, false);
				count++;
			} else if (type.equals(Type.SUBJECT_CONTENT)) {
				SubjectContent content = getSubjectContent();
				SubjectProcessor.getInstance().store(subjectId, ownerId, content);
				ContentDAOFactory.notifyDataSetChanged();
				count++;
			}

			// Shown after every section, with the progress as updated by that section.
			NotificationHelper.INSTANCE.showDownloadSubjectNotification(ApplicationTrainer.getAppContext(), subjectTitle, R.string.notification_title_downloading_content, progressInfo.progress, progressInfo.total);

			long end = System.currentTimeMillis();
			Log.d("SyncService", "Total time for storing " + type.toString() + " (Count=" + count + "): " + (end - start));

			type = findNext(subjectFilePath);
		}
	}

	/**
	 * Expects an object mapping each card id to a progress object, e.g. {"q1":{...},"q2":{...}}.
	 * Each parsed object gets the id from the name read just before it. An empty object yields an
	 * empty list. On a read error the entries parsed so far are returned.
	 */
	public List<CardLearningProgress> getCardLearningProgress() {
		List<CardLearningProgress> learningProgresses = new LinkedList<>();

		try {
			String questionId = null;
			mJsonReader.beginObject();
			while (mJsonReader.hasNext()) {
				if (mJsonReader.peek() == JsonToken.NAME) {
					questionId = mJsonReader.nextName();
				} else if (mJsonReader.peek() == JsonToken.BEGIN_OBJECT) {
					CardLearningProgress learningProgress = mGson.fromJson(mJsonReader, CardLearningProgress.class);
					learningProgress.setQuestionAnswerId(questionId);
					learningProgresses.add(learningProgress);
				} else if (mJsonReader.peek() == JsonToken.END_OBJECT) {
					mJsonReader.endObject();
				}
			}
			// Closes the id map, leaving the reader at the next member for findNext.
			mJsonReader.endObject();
		} catch (IOException e) {
			Log.e("SyncService", "Cannot process CardMetadata", e);
		}

		return learningProgresses;
	}

	/**
	 * Same layout and id tagging as getCardLearningProgress, with CardMetadata values.
	 */
	public List<CardMetadata> getCardMetadata() {
		List<CardMetadata> metadataList = new LinkedList<>();

		try {
			String questionId = null;
			mJsonReader.beginObject();
			while (mJsonReader.hasNext()) {
				if (mJsonReader.peek() == JsonToken.NAME) {
					questionId = mJsonReader.nextName();
				} else if (mJsonReader.peek() == JsonToken.BEGIN_OBJECT) {
					CardMetadata metadata = mGson.fromJson(mJsonReader, CardMetadata.class);
					metadata.setQuestionAnswerId(questionId);
					metadataList.add(metadata);
				} else if (mJsonReader.peek() == JsonToken.END_OBJECT) {
					mJsonReader.endObject();
				}
			}
			mJsonReader.endObject();
		} catch (IOException e) {
			Log.e("SyncService", "Cannot process CardMetadata", e);
		}

		return metadataList;
	}

	/**
	 * Expects an array of pairs, e.g. [[{idToOwner},{card}], ...]. The id and owner from the first
	 * element are copied onto the card parsed from the second. Each inner array must hold exactly
	 * these two values, or endArray fails.
	 */
	public List<CardContent> getCardContent() {
		List<CardContent> contentList = new LinkedList<>();

		try {
			// An object here yields an empty list and is left unconsumed, so the next findNext
			// call enters it.
			if (mJsonReader.peek() == JsonToken.BEGIN_OBJECT) {
				return contentList;
			}

			mJsonReader.beginArray();
			while (mJsonReader.hasNext()) {
				mJsonReader.beginArray();
				IdToOwner idToOwner = mGson.fromJson(mJsonReader, IdToOwner.class);
				CardContent card = mGson.fromJson(mJsonReader, CardContent.class);
				card.setId(idToOwner.getId());
				card.setOwnerId(idToOwner.getOwnerId());
				contentList.add(card);
				mJsonReader.endArray();
			}
			mJsonReader.endArray();
		} catch (IOException e) {
			Log.e("SyncService", "Cannot process CardContent", e);
		}

		return contentList;
	}

	/**
	 * Same pair layout as getCardContent, with UnitContent as the second element of each pair.
	 */
	public List<UnitContent> getUnitContent() {
		List<UnitContent> contentList = new LinkedList<>();

		try {
			if (mJsonReader.peek() == JsonToken.BEGIN_OBJECT) {
				return contentList;
			}

			mJsonReader.beginArray();
			while (mJsonReader.hasNext()) {
				mJsonReader.beginArray();
				IdToOwner idToOwner = mGson.fromJson(mJsonReader, IdToOwner.class);
				UnitContent content = mGson.fromJson(mJsonReader, UnitContent.class);
				content.setId(idToOwner.getId());
				content.setOwnerId(idToOwner.getOwnerId());
				contentList.add(content);
				mJsonReader.endArray();
			}
			mJsonReader.endArray();
		} catch (IOException e) {
			Log.e("SyncService", "Cannot process UnitContent", e);
		}

		return contentList;
	}

	/**
	 * Returns null, leaving the token unread, when the value is not an object. process still
	 * passes that null on to store.
	 */
	public SubjectMetadata getSubjectMetadata() {
		try {
			if (mJsonReader.peek() == JsonToken.BEGIN_OBJECT) {
				return mGson.fromJson(mJsonReader, SubjectMetadata.class);
			}
		} catch (IOException e) {
			Log.e("SyncService", "Cannot process SubjectMetadata", e);
		}

		return null;
	}

	/**
	 * Same rule as getSubjectMetadata, for SubjectContent.
	 */
	public SubjectContent getSubjectContent() {
		try {
			if (mJsonReader.peek() == JsonToken.BEGIN_OBJECT) {
				return mGson.fromJson(mJsonReader, SubjectContent.class);
			}
		} catch (IOException e) {
			Log.e("SyncService", "Cannot process SubjectContent", e);
		}

		return null;
	}

	/**
	 * Can be called even if the constructor failed to open the file.
	 */
	public void close() {
		if (mJsonReader != null) {
			try {
				mJsonReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * JSON member names that findNext matches against; each key selects one branch in process.
	 */
	enum Type {
		SUBJECT_CONTENT("subjectContent"),
		SUBJECT_METADATA("subjectMetadata"),
		UNIT_CONTENT("unitsContent"),
		CARD_CONTENT("cardsContent"),
		CARD_METADATA("cardsMetadata"),
		CARD_LEARNING_PROGRESS("cardsLearningProgress"),
		;

		private String key;

		Type(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}
}

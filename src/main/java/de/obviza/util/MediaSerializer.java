/*
 * Stores and reads card and image media files under an app base directory picked by getBaseDir,
 * with a shared image folder img and per-card folders cardsMedia/<cardId>/question and
 * cardsMedia/<cardId>/answer. Writers decode Base64 text or copy a stream into a file, readers
 * turn comma-separated name lists into name-to-Base64 maps, and removers delete single files,
 * whole card folders or empty directories. Every caller-supplied file name passes through
 * fileInFolder, which returns null when the name resolves outside its folder, so each caller
 * checks for null before touching the disk. I/O errors are printed and swallowed rather than
 * thrown.
 */
package de.obviza.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public final class MediaSerializer {

    /**
     * Holds only static helpers, so the constructor is private and never called.
     */
    private MediaSerializer() {
    }


    /**
     * Writes Base64 text as a binary file, creating the folder first. IOExceptions are only
     * printed, so callers can't tell success from failure, while malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static void serialize(String folder, String fileName, String data) {
        OutputStream os = null;
        File outputFile;
        try {
            File imgDir = new File(folder);
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }


            outputFile = fileInFolder(folder, fileName);
            // Returning on an existing file makes a repeated save under the same name a no-op
            // instead of an overwrite.
            if (outputFile == null || outputFile.exists()) {
                return;
            }
            byte[] output = Base64.decode(data.getBytes(), Base64.DEFAULT);

            outputFile.createNewFile();

            os = new FileOutputStream(outputFile);

            os.write(output);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Flush and close run even after a failed write; os stays null when the stream was
            // never opened, so nothing is closed then.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream into the file in 1 KB chunks; unlike serialize, an existing file is
     * truncated and overwritten, because FileOutputStream opens it for writing from the start. The
     * input stream is not closed here, so the caller keeps ownership of it.
     */
    public static void serializeStream(String folder, String fileName, InputStream is) {
        OutputStream os = null;
        File outputFile;
        try {
            File imgDir = new File(folder);
            if (!imgDir.exists()) {
                imgDir.mkdirs();
            }

            outputFile = fileInFolder(folder, fileName);
            if (outputFile == null) {
                return;
            }
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            os = new FileOutputStream(outputFile);
            final byte[] buffer = new byte[1024];
            int n;

            // The loop ends when read returns -1 at end of stream, and also on a return of 0.
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a file name from a media key: the text before the first ';' becomes the base name and
     * the text after the last '/' becomes the extension, so "clip;image/png" gives "clip.png". A
     * key missing either part throws IllegalArgumentException.
     */
    public static String getCardAQMediaFromKey(String key) {
        Pattern stringPattern = null;
        stringPattern = Pattern.compile("/([^/]*)$");
        Matcher stringMatcher = stringPattern.matcher(key);
        String ext = null;
        if (stringMatcher.find()) {
            ext = stringMatcher.group(1);
        }

        stringPattern = Pattern.compile("^(.*?);");
        stringMatcher = stringPattern.matcher(key);
        String fileName = null;
        if (stringMatcher.find()) {
            fileName = stringMatcher.group(1);
        }

        if (ext == null || fileName == null) {
            throw new IllegalArgumentException("key is not parsable: " + key);
        }

        return fileName + "." + ext;
    }

    /**
     * Ends with a separator, unlike the card folders below; fileInFolder accepts both forms.
     */
    public static String getImageMediaFolder(Context context) {
        return getBaseDir(context) + File.separator + "img" + File.separator;
    }

    private static String getCardAnswerMediaFolder(Context context, String cardId) {
        return getBaseDir(context) + File.separator + "cardsMedia" + File.separator + cardId + File.separator + "answer";
    }

    private static String getCardQuestionMediaFolder(Context context, String cardId) {
        return getBaseDir(context) + File.separator + "cardsMedia" + File.separator + cardId + File.separator + "question";
    }

    public static void removeCardsAnswerMedia(Context context, String cardId, String filename) {
        remove(getCardAnswerMediaFolder(context, cardId), filename);
    }

    public static void removeCardsQuestionMedia(Context context, String cardId, String filename) {
        remove(getCardQuestionMediaFolder(context, cardId), filename);
    }

    private static void remove(String folder, String filename) {
        File mediaFile = fileInFolder(folder, filename);
        if (mediaFile != null && mediaFile.exists()) {
            mediaFile.delete();
        }
    }

    /**
     * Deletes the whole cardsMedia/<cardId> tree, both question and answer media; a cardId
     * resolving outside cardsMedia yields null and nothing is deleted.
     */
    public static void removeCardsMedia(Context context, String cardId) {
        File cardDir = fileInFolder(getBaseDir(context) + File.separator + "cardsMedia", cardId);
        if (cardDir == null) {
            return;
        }

        try {
            FileUtils.deleteDirectory(cardDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a list such as "[a.jpg,b.jpg]": brackets are stripped and the names are split on
     * commas without trimming, so "[a.jpg, b.jpg]" looks for " b.jpg". For "[]", split yields one
     * empty string, which the length check on the first element skips.
     */
    public static void removeImages(Context context, String images) {
        if (images != null) {
            String[] imagesArr = images.replace("[", "").replace("]", "").split(",");

            if (imagesArr.length > 0 && imagesArr[0].length() > 0) {
                for (String imgName : imagesArr) {
                    File mediaFile = fileInFolder(getImageMediaFolder(context), imgName);
                    if (mediaFile != null && mediaFile.exists()) {
                        mediaFile.delete();
                    }
                }
            }
        }
    }

    /**
     * typeKey must be "question_media" or "answer_media"; getAQmediaFolder returns null for any
     * other value.
     */
    public static void removeImage(Context context, String typeKey, String cardId, String imageName) {
        File mediaFile = fileInFolder(getAQmediaFolder(typeKey, cardId, context), imageName);
        if (mediaFile != null && mediaFile.exists()) {
            mediaFile.delete();
        }
    }

    /**
     * Only the first name in the list is used, and the Uri is built without checking that the file
     * exists.
     */
    public static Uri getImageMediaUri(Context context, String images) {
		if (images != null) {
			String[] imagesArr = images.replace("[", "").replace("]", "")
					.split(",");
			if (imagesArr.length > 0 && imagesArr[0].length() > 0) {
				File imageFile = fileInFolder(getImageMediaFolder(context),
						imagesArr[0]);
				return imageFile != null ? Uri.fromFile(imageFile) : null;
			}
		}
		return null;
	}

    /**
     * The stored value is a media key, not a file name, so it is converted with
     * getCardAQMediaFromKey, which throws on an unparsable key.
     */
    public static Uri getQAMediaUri(Context context, String qaMedia, String typeKeyFolder, String cardId) {
        if (qaMedia != null && qaMedia.length() > 0) {
            String folder = getAQmediaFolder(typeKeyFolder, cardId, context);
            File mediaFile = fileInFolder(folder, getCardAQMediaFromKey(qaMedia));
            return mediaFile != null ? Uri.fromFile(mediaFile) : null;
        }

        return null;
    }

    public static Uri getQAPictureUri(Context context, String picture, String typeKeyFolder, String cardId) {
        picture = getQAPictureFilename(context, picture, typeKeyFolder, cardId);
        return TextUtils.isEmpty(picture) ? null : Uri.fromFile(new File(picture));
    }

    /**
     * Returns the full path as a string; fileInFolder serves only as a check that the name stays
     * inside the folder, and existence is not checked.
     */
    public static String getQAPictureFilename(Context context, String picture, String typeKeyFolder, String cardId) {
        if (picture != null && picture.length() > 0) {
            final String folder = getAQmediaFolder(typeKeyFolder, cardId, context);
            if (fileInFolder(folder, picture) == null) {
                return null;
            }
            return folder + File.separator + picture;
        }
        return null;
    }

    /**
     * Reads each listed image from the img folder fully into memory and encodes it; names that are
     * missing, that are directories or that resolve outside the folder are skipped, so the map can
     * be smaller than the list. Returns null only for a null list; an empty list gives an empty
     * map.
     */
    public static Map<String, String> getImageMediaToStringBase64Map(Context context, String images) {
        if (images != null) {
            Map<String, String> mediaMap = new HashMap<String, String>();
            File mediaFile;
            String[] imagesArr = images.replace("[", "").replace("]", "")
                    .split(",");
            if (imagesArr.length > 0 && imagesArr[0].length() > 0) {

                for (String imgName : imagesArr) {
                    FileInputStream fis = null;
                    try {

                        mediaFile = fileInFolder(getImageMediaFolder(context), imgName);

                        if (mediaFile == null || !mediaFile.exists() || mediaFile.isDirectory()) {
                            continue;
                        }

                        fis = new FileInputStream(mediaFile);

                        //ToDO: if too big -> out of memory
                        byte[] buf = new byte[(int) mediaFile.length()];
                        int n = fis.read(buf);
                        if (n != -1) {
                            mediaMap.put(imgName,
                                    Base64.encodeToString(buf, Base64.DEFAULT));
                        }
					} catch (IOException ex) {
						ex.printStackTrace();
					}finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			return mediaMap;
		}
		return null;
	}

    /**
     * Looks up each name first in the card's question folder and falls back to its answer folder;
     * the map is keyed by the name as listed.
     */
    public static Map<String, String> getCardImagesToStringBase64Map(Context context, String cardId, String images) {
        if (images != null) {
            Map<String, String> mediaMap = new HashMap<String, String>();
            File file;
            String[] imagesArr = images.replace("[", "").replace("]", "").split(",");
            if (imagesArr.length > 0 && imagesArr[0].length() > 0) {
                for (String f : imagesArr) {
                    FileInputStream fis = null;
                    try {

                        file = fileInFolder(getAQmediaFolder("question_media", cardId, context), f);
                        if (file == null || !file.exists() || file.isDirectory()) {
                            file = fileInFolder(getAQmediaFolder("answer_media", cardId, context), f);
                            if (file == null || !file.exists() || file.isDirectory()) {
                                continue;
                            }
                        }

                        fis = new FileInputStream(file);

                        //ToDO: if too big -> out of memory
                        byte[] buf = new byte[(int) file.length()];
                        int n = fis.read(buf);
                        if (n != -1) {
                            mediaMap.put(f,
                                    Base64.encodeToString(buf, Base64.DEFAULT));
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            return mediaMap;
        }
        return null;
    }

    /**
     * Unlike the image maps, each list entry is a media key that is turned into a file name with
     * getCardAQMediaFromKey, while the map stays keyed by the original key. An unparsable key
     * throws IllegalArgumentException out of the loop, since only IOException is caught.
     */
    public static Map<String, String> getQAMediaToStringBase64Map(Context context, String qaMedia, String cardId, String typeKeyFolder) {
        if (qaMedia != null) {
            String folder = getAQmediaFolder(typeKeyFolder, cardId, context);
            Map<String, String> mediaMap = new HashMap<String, String>();
            File file;
            String[] imagesArr = qaMedia.replace("[", "").replace("]", "").split(",");
            if (imagesArr.length > 0 && imagesArr[0].length() > 0) {
                for (String f : imagesArr) {
                    FileInputStream fis = null;
                    try {

                        file = fileInFolder(folder, getCardAQMediaFromKey(f));
                        if (file == null || !file.exists() || file.isDirectory()) {
                            continue;
                        }

                        fis = new FileInputStream(file);

                        //ToDO: if too big -> out of memory
                        byte[] buf = new byte[(int) file.length()];
                        int n = fis.read(buf);
                        if (n != -1) {
                            mediaMap.put(f,
                                    Base64.encodeToString(buf, Base64.DEFAULT));
                        }
					} catch (IOException ex) {
						ex.printStackTrace();
					}finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			return mediaMap;
		}
		return null;
	}

    /**
     * Resolves fileName under folder and returns it only if its canonical path starts with the
     * folder's canonical path plus a separator; "../x" therefore gives null. The appended
     * separator keeps a sibling such as /base/img2 from matching /base/img. A canonicalisation
     * failure also yields null.
     */
    private static File fileInFolder(String folder, String fileName) {
        File file = new File(folder, fileName);
        try {
            String basePath = new File(folder != null ? folder : "").getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the two known type keys to card subfolders; any other key returns null, which callers
     * pass on to fileInFolder.
     */
    public static String getAQmediaFolder(String typeKeyFolder, String cardId, Context context) {
        if ("question_media".equals(typeKeyFolder)) {
            return MediaSerializer.getCardQuestionMediaFolder(context, cardId);
        } else if ("answer_media".equals(typeKeyFolder)) {
            return MediaSerializer.getCardAnswerMediaFolder(context, cardId);
        }
        return null;
    }


    public static boolean isSDCardPresent() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * With external storage mounted, uses the app's external files dir, otherwise the internal
     * files dir; if the chosen dir is null or missing, falls back to the external storage root
     * through the deprecated call, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public static String getBaseDir(Context context) {
        String result;
        if (isSDCardPresent()) {
            File externalDir = context.getExternalFilesDir(null);
            result = (externalDir != null && externalDir.exists() ? externalDir :
                    Environment.getExternalStorageDirectory()).getAbsolutePath();
        } else {
            File internalDir = context.getFilesDir();
            result = (internalDir != null && internalDir.exists() ? internalDir :
                    Environment.getExternalStorageDirectory()).getAbsolutePath();
        }
        return result;
    }

    /**
     * Creates missing parent folders; a bare name with no parent does nothing, and the mkdirs
     * result is ignored.
     */
    public static void createParentDirsForFile(File file) {
        String dir = file.getParent();

            if (dir != null) {
                File f = new File(dir);
            if (!f.exists())
                //noinspection ResultOfMethodCallIgnored
                f.mkdirs();
        }
    }

	/**
	 * Deletes everything inside the base directory but keeps the directory itself.
	 */
	public static void clearAll(Context context) {
        String path = getBaseDir(context);
        try {
            FileUtils.cleanDirectory(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void removeEmptyDirectories(Context context) {
        try {
            String path = getBaseDir(context);
            deleteEmptyFolders(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses depth-first, so children are removed before their parent is checked; a chain of
     * empty folders like a/b/c collapses in one call, and the base folder itself is deleted if it
     * ends up empty.
     */
    private static void deleteEmptyFolders(File folder) throws IOException {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                deleteEmptyFolders(file);
            }
        }
        deleteEmptyFolder(folder);
    }

    /**
     * Deletes only directories with no entries; files and non-empty folders stay.
     */
    private static void deleteEmptyFolder(File folder) {
        if (folder.isDirectory() && folder.list().length == 0) {
            //noinspection ResultOfMethodCallIgnored
            folder.delete();
        }
    }

}

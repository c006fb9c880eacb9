package de.wellalor;

import android.content.Context;
import android.os.Environment;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import de.obviza.sync2.preferences.Preferences;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class Wellalor {

    private static String pathToConfigFile = "";
    private static long configFileLastModifiedTime = 0;

    protected Wellalor(){}

    /**
     * Java representation of a c++ function. Makes it easier to call jni functions using different types of messages.
     */
    interface CppFunction {
        byte[] invoke(byte[] bytes);
    }

    /**
     * Generic function which makes a jni call to the c++ code.
     * @param function A CppFunction object that you want to call
     * @param builder A generated Message Builder as parameter of the function you are calling
     * @param <T> Type of Message you are expecting as a return.
     * @return Either an object of a generated Message Class or null if there was an error.
     */
    public static <T> T cppFunctionCall(CppFunction function, GeneratedMessageLite.Builder builder, Parser<T> parser) {
        byte[] result = null;
        try {
            byte[] serializedCompareMsg = builder.build().toByteArray();
            // The native library has to be loaded before invoke, because compareAnswerResult is a
            // native method.
            System.loadLibrary("Wellalor");
            result = function.invoke(serializedCompareMsg);
            return  parser.parseFrom(result);
        } catch (Exception e) {
            Log.e("Wellalor", "Error during jni call: ", e);
            return null;
        }
    }

    /** Compares the user's answer with the correct answer in the native library.
     * @param userAnswer answer from the user for the current question
     * @param correctAnswer correct answer for the same question
     * @return true if two answers are close to each other, so answer should be accepted
     */
    public static boolean isStudentAnswerCorrect(String userAnswer, String correctAnswer, String correctTranscription, String correctExample) {
        try {
            CompareAnswerMessage.CompareMessage.Builder builder = CompareAnswerMessage.CompareMessage.newBuilder();
            // UTF-32LE uses four bytes per code point, so "ab" becomes 8 bytes; all four strings
            // use the same encoding.
            builder.setStudentAnswer(ByteString.copyFrom(userAnswer.getBytes("UTF-32LE")));
            builder.setCorrectAnswer(ByteString.copyFrom(correctAnswer.getBytes("UTF-32LE")));
            builder.setCorrectAnswerTranscription(ByteString.copyFrom(correctTranscription.getBytes("UTF-32LE")));
            builder.setCorrectAnswerExample(ByteString.copyFrom(correctExample.getBytes("UTF-32LE")));
            // The native comparison is case sensitive exactly when the IGNORE_CASE preference is
            // false.
            builder.setCaseSensitive(!Preferences.IGNORE_CASE.getValue(ApplicationTrainer.getAppContext()));
            builder.setPathToAcsConfigFile(ByteString.copyFrom(getPathToConfigFile().getBytes("UTF-32LE")));

            CompareAnswerResult.CompareResult result = cppFunctionCall(new CppFunction() {
                @Override
                public byte[] invoke(byte[] bytes) {
                    return compareAnswerResult(bytes);
                }
            }, builder, CompareAnswerResult.CompareResult.PARSER);
            // A null result means the native call failed, and the answer is then rejected.
            if (result != null) {
                return result.getEqual();
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("Wellalor", "Error: ", e);
            return false;
        }
    }

    private static String getPathToConfigFile() throws IOException {
        File configFile = getConfigFile();

        // The cached path is replaced only when the file exists and its modification time differs
        // from the last one seen; otherwise the previously stored path is returned unchanged.
        if (configFile.exists() && configFileLastModifiedTime != configFile.lastModified()) {
            pathToConfigFile = configFile.getAbsolutePath();
            configFileLastModifiedTime = configFile.lastModified();
        }
        return pathToConfigFile;
    }

    public static File getConfigFile() throws IOException {
        File internalStorageFile = new File(getDir() + File.separator + "acs_map.txt");
        // The asset is copied only when no local copy exists, so an existing file is never
        // overwritten by the bundled one.
        if (!internalStorageFile.exists()) {
            InputStream inputStream = ApplicationTrainer.getAppContext().getAssets().open("acs_map.txt");
            FileUtils.copyInputStreamToFile(inputStream, internalStorageFile);
        }
        return new File(getDir() + File.separator + "acs_map.txt");
    }

    public static String getDir() {
        final Context context = ApplicationTrainer.getAppContext();
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        File externalStorageDir = context.getExternalFilesDir(null);
        if (externalStorageDir != null) {
            return externalStorageDir.getAbsolutePath();
        } else {
            return context.getFilesDir().getAbsolutePath();
        }
    }

    private static boolean isSDCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static native byte[] compareAnswerResult(byte[] serializedCompare);

}

/*
 * Reads the file names in the "dictionary" asset folder and can trim each one down to a bare
 * language name.
 */
package de.obviza.sync2.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public class AssertUtils {

    public static String[] getDictionaryLanguages(Context context, boolean addTxtExtension) {
        String[] files = new String[0];
        AssetManager assetManager = context.getAssets();
        try {
            files = assetManager.list("dictionary");
            if (!addTxtExtension) {
                for (int i = 0; i < files.length; i++) {
                    String word = files[i];
                    // Keeps the text before the first ".txt", so "en.txt" becomes "en"; a name
                    // without ".txt" gives index -1 and substring throws.
                    files[i] = word.substring(0, word.indexOf(".txt"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the empty array is returned.
        return files;
    }

    public static void copyDbFromAssets(Context context, String databaseName) {
    }
}

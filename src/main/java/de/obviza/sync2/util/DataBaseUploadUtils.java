/*
 * Zips every file under the app's private data directory into one archive and uploads it through
 * the REST client. The archive goes in the external files folder, named after the user's id. The
 * work runs on a new thread, so zipData returns at once with no result, and any exception is only
 * printed. addDir walks subdirectories recursively and writes each regular file as one entry named
 * by its absolute path.
 */
package de.obviza.sync2.util;

import android.content.Context;

import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClient;
import de.obviza.sync2.request.RestClientHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import retrofit.mime.TypedFile;

public class DataBaseUploadUtils {
    public static void zipData(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RestClient restClient = RestClientHelper.getRestClientInstance();
                    zipDir(context.getExternalFilesDir(null).getAbsolutePath() + "/data_" +
                            UserManager.getInstance().getUser().getUserDnsId(), context.getFilesDir().getParentFile().getAbsolutePath());
                    // The path here is rebuilt the same way as for the zip and must stay in step
                    // with it. The upload starts only after zipDir's try-with-resources has closed
                    // and finished the archive.
                    restClient.uploadDataToServer(new TypedFile("multipart/form-data", new File(context.getExternalFilesDir(null).getAbsolutePath() + "/data_" +
                            UserManager.getInstance().getUser().getUserDnsId())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void zipDir(String zipFileName, String dir) throws Exception {
        File dirObj = new File(dir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName))) {
            addDir(dirObj, out);
        }
    }

    static void addDir(File dirObj, ZipOutputStream out) throws IOException {
        File[] files = dirObj.listFiles();
        byte[] tmpBuf = new byte[1024];

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addDir(files[i], out);
                continue;
            }
            try (FileInputStream in = new FileInputStream(files[i].getAbsolutePath())) {
                out.putNextEntry(new ZipEntry(files[i].getAbsolutePath()));
                int len;
                // Copies in chunks of up to 1024 bytes; a read result of 0 or -1 ends the entry.
                while ((len = in.read(tmpBuf)) > 0) {
                    out.write(tmpBuf, 0, len);
                }
                out.closeEntry();
            }
        }
    }
}

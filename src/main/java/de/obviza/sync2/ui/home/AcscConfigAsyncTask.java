/*
 * Keeps a local config file in step with the server on a background thread. It hashes the file
 * with MD5, sends the hex hash to getACSConfig, and overwrites the file with the response body
 * when the call returns 200 with a non-empty body. Nothing is requested when the file does not
 * exist. I/O and sync errors are printed, and the task returns null either way.
 */
package de.obviza.sync2.ui.home;

import de.wellalor.Wellalor;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.VoidAsyncTask;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.FileUtils;

import retrofit.client.Response;

public class AcscConfigAsyncTask extends VoidAsyncTask {

    @Override
    protected Void doInBackground(Void... params) {

        try {
            File config = Wellalor.getConfigFile();

            if (config.exists()) {
                FileInputStream input = new FileInputStream(config);

                String md5 = getHash(input);

                Response response = RestClientHelper.getRestClientInstance().getACSConfig(
                        md5);

                // Any other status, or an empty body, leaves the file untouched.
                if (response.getStatus() == 200 && response.getBody().length() > 0) {
                    FileUtils.copyInputStreamToFile(response.getBody().in(), config);
                }
            }
        } catch (IOException | SyncException e) {
            e.printStackTrace();
        }

        return null;
    }

    private String md5ToString(byte[] md5bytes) {
        StringBuffer sb = new StringBuffer();

        for (byte b : md5bytes) {
            // Masking with 0xff makes each byte unsigned, and %02x pads it to two digits: -1 gives
            // ff and 10 gives 0a, so a 16-byte digest becomes 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }

        return sb.toString();
    }

    private String getHash(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        MessageDigest hasher;

        try {
            hasher = MessageDigest.getInstance("MD5");

            // Reads the stream in chunks of up to 1024 bytes until read returns -1; the finally
            // block closes the stream on every path.
            for (int n = 0; (n = is.read(buffer)) != -1; ) {
                hasher.update(buffer, 0, n);
            }

            return md5ToString(hasher.digest());

        } catch(NoSuchAlgorithmException e) {
            Log.e("MD5 is not a valid message digest algorithm: ", e.getMessage());
        } finally {
            is.close();
        }

        // Reached only when MD5 is unavailable, in which case the caller sends null as the hash.
        return null;
    }
}

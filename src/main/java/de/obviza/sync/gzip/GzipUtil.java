/*
 * Converts a string to gzip bytes in the given charset and back again, using only in-memory
 * streams. Both directions return null for null or empty input instead of producing or parsing an
 * empty gzip stream.
 */
package de.obviza.sync.gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip utility. It provides methods for compressing and decompressing strings.
 */
public final class GzipUtil {

    private GzipUtil() {
    }

    public static byte[] compressToByte(String str, String encoding) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        byte[] strArr = str.getBytes(encoding);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(strArr, 0, strArr.length);
        // Closing finishes the deflater and writes the gzip trailer into out. Reading out before
        // this would give a truncated stream that unCompressString cannot read to its end.
        gzip.close();

        return out.toByteArray();
    }

    public static String unCompressString(byte[] dataByte, String encoding) throws IOException {
        if (dataByte == null ||dataByte.length == 0) {
            return null;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(dataByte);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        try {
            // read returns -1 only at the end of the decompressed data. The buffer is drained into
            // out until then, so input of any length is handled 256 bytes at a time.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            gunzip.close();
        }
        byte[] toByteArray = out.toByteArray();
        // The charset must match the one used for compression, or multi-byte characters decode
        // wrongly.
        return new String(toByteArray, 0, toByteArray.length, encoding);
    }


}

package de.obviza.sync.gzip;

import java.io.IOException;

/**
 * Test class for gzip utility.
 */
public class GzipTest {

    /**
     * Compresses a sample string, decompresses the compressed bytes, decodes them as text and
     * prints both results.
     */
    public static void main(String[] args) throws IOException {
        String beforCompressStr = "hello everybasda23424234ody";
        byte[] compress = GzipUtil.compressToByte(beforCompressStr, "utf8");
        String afterCompressString = new String(compress);
        String decompressString = GzipUtil.unCompressString(compress, "utf8");

        System.out.println(decompressString);

        String test = afterCompressString + "end";
        System.out.println(test);
    }

}

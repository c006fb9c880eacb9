// Stand-in for the native library Wellalor (libWellalor, loaded by de.wellalor.Wellalor), the older app's
// typed-answer comparison: no build of it exists for this host and no source of it is in the tree. It is a
// Robolectric shadow of de.wellalor.Wellalor, registered with `shadows=` in src/test/resources/robolectric.properties
// so that the start command and the tests share it. It answers the app's own native compareAnswerResult call (the
// System.loadLibrary call before it is a no-op under Robolectric): it reads the CompareMessage, compares the
// student's answer with the correct one after applying the mapping file that the message names (acs_map.txt, one
// "text<TAB>replacement" a line, '#' starts a comment), ignoring case unless the message says caseSensitive, with
// surrounding and repeated blanks ignored, and answers a CompareResult.
package de.wellalor.standin;

import com.google.protobuf.ByteString;

import de.wellalor.CompareAnswerMessage.CompareMessage;
import de.wellalor.CompareAnswerResult.CompareResult;
import de.wellalor.Wellalor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Wellalor.class)
public class ShadowWellalor {

    private static final Charset UTF_32LE = Charset.forName("UTF-32LE");

    @Implementation
    protected static byte[] compareAnswerResult(byte[] serializedCompare) {
        try {
            CompareMessage message = CompareMessage.parseFrom(serializedCompare);
            Map<String, String> map = readMap(text(message.getPathToAcsConfigFile()));
            boolean caseSensitive = message.getCaseSensitive();
            String student = normalize(text(message.getStudentAnswer()), map, caseSensitive);
            String correct = normalize(text(message.getCorrectAnswer()), map, caseSensitive);
            return CompareResult.newBuilder().setEqual(student.equals(correct)).build().toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("unreadable compare message", e);
        }
    }

    private static String text(ByteString bytes) {
        return new String(bytes.toByteArray(), UTF_32LE);
    }

    private static Map<String, String> readMap(String path) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        File file = new File(path);
        if (path.isEmpty() || !file.isFile()) return map;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            if (line.startsWith("#") || tab <= 0) continue;
            map.put(line.substring(0, tab), line.substring(tab + 1));
        }
        return map;
    }

    private static String normalize(String answer, Map<String, String> map, boolean caseSensitive) {
        String result = answer;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result = result.replace(entry.getKey(), entry.getValue());
        }
        result = result.trim().replaceAll("\\s+", " ");
        return caseSensitive ? result : result.toLowerCase(Locale.ROOT);
    }
}

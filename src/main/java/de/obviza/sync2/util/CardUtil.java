package de.obviza.sync2.util;

import android.text.Html;
import android.text.TextUtils;

import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CardUtil {

    public static final String TAG = "CardUtil";

    /**
     * Allowed tag names in lower case. Any other element marks card content as unsupported.
     */
    private static Set<String> PATTERN_TAGS = new HashSet<String>() {{
        add("br");
        add("p");
        add("div");
        add("em");
        add("b");
        add("cite");
        add("dfn");
        add("i");
        add("big");
        add("small");
        add("font");
        add("blockquote");
        add("tt");
        add("strong");
        add("monospace");
        add("a");
        add("u");
        add("sup");
        add("sub");
        add("span");
    }};
    /**
     * Searched anywhere in every attribute value of an allowed tag, so style="text-decoration:
     * line-through" matches.
     */
    private static Pattern PATTERN_FORBIDDEN_ATTRIBUTES = Pattern.compile("(line-through|text-align)");

    /**
     * Removes media content from the text.
     */
    public static String removeMediaContent(String text) {
        String result = text;
        if (!TextUtils.isEmpty(text)) {
            // Markers have the form [{~x:y~}]. The non-greedy groups make two markers on one line
            // match separately instead of as one span.
            result = text.replaceAll("\\[\\{~(.+?):(.+?)~\\}\\]", "");
        }
        return result;
    }

    /**
     * Checks if a card was created by the current user.
     *
     * @return true if the content belongs to the user; false otherwise.
     */
    public static boolean isUserContent(final CardEntity card) {
        // A null card gives a null owner id, which equals() never matches, so the result is false.
        final String cardOwnerId = card != null ? card.getOwnerId() : null;
        return UserManager.getInstance().getUser().getUserDnsId().equals(cardOwnerId);
    }

    /**
     * Replace all line breaks with a single space.
     *
     * @return text containing no line breaks
     */
    public static String replaceNewLines(final String text) {
        // Only "\n" is replaced. A "\r" stays in the text.
        return text.replaceAll("\\n", " ");
    }

    /**
     * Removes media content and replaces HTML entities with plain text values.
     *
     * @return text without HTML entities
     */
    public static String normalize(String text) {
        // Media markers are removed before HTML parsing so none reach the text. The line breaks
        // that fromHtml makes for <br> or <p> then become spaces.
        return replaceNewLines(Html.fromHtml(removeMediaContent(text)).toString());
    }

    /**
     * Replaces HTML entities only with plain text values; media content is left untouched.
     *
     * @return text without HTML entities
     */
    public static String normalizePlainText(String text) {
        return replaceNewLines(Html.fromHtml(text).toString());
    }

    /**
     * Checks if a card contains unsupported HTML tags or attributes.
     *
     * @return true if the card has unsupported content; false otherwise.
     */
    public static boolean hasUnsupportedContent(CardEntity card) {
        return hasUnsupportedContent(card.getQuestion(), card.getAnswer());
    }

    /**
     * Checks if a question/answer contains unsupported HTML tags or attributes.
     *
     * @return true if the card has unsupported content; false otherwise.
     */
    public static boolean hasUnsupportedContent(final String question, final String answer) {
        boolean result = false;
        boolean hasUnsupportedContentInQuestion = checkUnsupportedContent(question);
        boolean hasUnsupportedContentInAnswer = checkUnsupportedContent(answer);
        result = hasUnsupportedContentInQuestion || hasUnsupportedContentInAnswer;
        return result;
    }

    /**
     * Markers are stripped first so they never reach the XML parser. Empty content counts as
     * supported. Content that is not well-formed XML, such as bare text or two top-level elements,
     * makes the parser throw; the exception is only logged and the result stays false.
     */
    private static boolean checkUnsupportedContent(String content) {
        String cardContent = removeMediaContent(content);
        boolean containsUnsupportedContent = false;
        if (!TextUtils.isEmpty(cardContent)) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                SAXParserHandler handler = new SAXParserHandler();
                saxParser.parse(new InputSource(new StringReader(cardContent)), handler);
                containsUnsupportedContent = handler.containsUnsupportedFormating;
            } catch (ParserConfigurationException e) {
                Log.w("phase6", e.getMessage());
            } catch (SAXException e) {
                Log.w("phase6", e.getMessage());
            } catch (IOException e) {
                Log.w("phase6", e.getMessage());
            }
        }
        return containsUnsupportedContent;
    }

    /**
     * The flag is set by the first element outside PATTERN_TAGS or by a forbidden attribute value.
     * Later elements never clear it.
     */
    private static class SAXParserHandler extends DefaultHandler {

        boolean containsUnsupportedFormating = false;

        @Override
        public void startDocument() throws SAXException {
            // Reset here so that a handler used for a second document does not keep the first
            // document's result.
            containsUnsupportedFormating = false;
        }

        // External entities are never resolved
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String namespaceUri, String localName, String qualifiedName,
                                 Attributes attributes) throws SAXException {
            // The default factory is not namespace-aware, so the tag name is read from
            // qualifiedName. Lower-casing it lets <BR> match "br".
            if (qualifiedName != null) {
                if (!PATTERN_TAGS.contains(qualifiedName.toLowerCase())) {
                    containsUnsupportedFormating = true;
                } else {
                    int length = attributes.getLength();
                    for (int i = 0; i < length; i++) {
                        String attributeValue = attributes.getValue(i);
                        Matcher matcher = PATTERN_FORBIDDEN_ATTRIBUTES
                                .matcher(attributeValue);
                        if (matcher.find()) {
                            containsUnsupportedFormating = true;
                        }
                    }
                }
            }
        }
    }
}

package de.obviza.sync2.request;

/**
 * The envelope of every server reply: the HTTP code the server reports, the content on success,
 * and the exception class and message on failure.
 */
public class Response {

    private int httpCode;
    private Object replyContent;
    private String exceptionClass;
    private String exceptionMessage;

    public int getHttpCode() {
        return httpCode;
    }

    public Object getReplyContent() {
        return replyContent;
    }

    /** Never null, so callers may call contains on it. */
    public String getExceptionClass() {
        return exceptionClass != null ? exceptionClass : "";
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    @Override
    public String toString() {
        return "Response{httpCode=" + httpCode + ", replyContent=" + replyContent
                + ", exceptionClass=" + exceptionClass + ", exceptionMessage=" + exceptionMessage + "}";
    }
}

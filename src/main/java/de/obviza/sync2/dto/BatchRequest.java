/*
 * Collects several HTTP-style requests to send as one batch, pairing each request with the content
 * info entity it came from.
 */
package de.obviza.sync2.dto;

import de.obviza.sync2.db.journal.entity.ContentInfoEntity;

import java.util.ArrayList;
import java.util.List;

/* Represents an array of multiple requests. */
public class BatchRequest extends BaseBusinessObject {

    private List<Request> requests = new ArrayList<>();
    /**
     * Transient, so serializers that skip transient fields, such as Gson by default, send only the
     * requests; index i here belongs to request i.
     */
    private transient List<ContentInfoEntity> contentInfoEntities = new ArrayList<>();

    public List<Request> getRequests() {
        return requests;
    }

    public List<ContentInfoEntity> getContentInfoEntities() {
        return contentInfoEntities;
    }

    /**
     * The only method that adds to both lists together, which keeps them index-aligned; adding
     * through the live lists the getters return would break the pairing.
     */
    public void addRequest(Request request, ContentInfoEntity contentInfoEntity) {
        requests.add(request);
        contentInfoEntities.add(contentInfoEntity);
    }

    public static class Request {
        private String method;
        private String path;
        private String body;

        public Request(Method method, String path) {
            // Stored as the enum constant's name, so Method.PUT becomes "PUT".
            this.method = method.toString();
            this.path = path;
        }

        public Request(Method method, String path, String body) {
            this.method = method.toString();
            this.path = path;
            this.body = body;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(Method method) {
            this.method = method.toString();
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }

    public enum Method {
        POST, GET, PUT, DELETE
    }
}

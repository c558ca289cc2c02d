/*
 * IOException that carries an HTTP status code together with the request and response headers. Its
 * message is formatted from all three values at construction. Both header maps are copied, so
 * later changes to the caller's maps or lists do not reach the stored ones, and a null
 * response-header map is stored as an empty map.
 */
package net.jalvovia;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpResponseException extends IOException {
    private final int responseCode;

    private final Map<String, List<String>> requestHeaders;

    private final Map<String, List<String>> responseHeaders;

    public HttpResponseException(int responseCode, Map<String, List<String>> requestHeaders,
                                 Map<String, List<String>> responseHeaders) {
        super(
            FileDownloadUtils.formatString(
                "response code error: %d, \n request headers: %s \n response headers: %s",
                responseCode, requestHeaders, responseHeaders));

        this.responseCode = responseCode;
        // requestHeaders must be non-null, because copyHeaders iterates it without a check.
        this.requestHeaders = copyHeaders(requestHeaders);
        this.responseHeaders = responseHeaders == null
            ? new HashMap<>() : copyHeaders(responseHeaders);
    }

    /**
     * Copies one level deep: keys and strings are shared, while each value list becomes a new
     * ArrayList, so a null list value would throw.
     */
    private static Map<String, List<String>> copyHeaders(final Map<String, List<String>> headers) {
        Map<String, List<String>> newHeaders = new HashMap<>();

        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            newHeaders.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }

        return newHeaders;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }
}

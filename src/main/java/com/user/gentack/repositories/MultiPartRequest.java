/*
 * Builds the whole multipart body in memory on every getBody call: one part per text field, one
 * per file with its name and content type, then the closing boundary. The same boundary goes into
 * the Content-Type header, so the header and body always match. The raw NetworkResponse is passed
 * to the listener undecoded, leaving charset handling to the caller.
 */
package com.user.gentack.repositories;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request with a multipart/form-data body: the text fields, then one part per file.
 */
public class MultiPartRequest extends Request<NetworkResponse> {

    private static final String LINE_END = "\r\n";
    /**
     * Taken from the clock once per request object, so every separator in the body and the header
     * share one value.
     */
    private final String boundary = "gentack-" + System.currentTimeMillis();
    private final Map<String, String> params;
    private final Map<String, DataPart> files;
    private final Response.Listener<NetworkResponse> listener;

    public MultiPartRequest(int method, String url, Map<String, String> params, Map<String, DataPart> files,
                            Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For field title with value Fix sink this writes the boundary line, then
                // Content-Disposition: form-data; name="title", a blank line, Fix sink, and CRLF.
                write(body, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + LINE_END + entry.getValue() + LINE_END);
            }
        }
        if (files != null) {
            for (Map.Entry<String, DataPart> entry : files.entrySet()) {
                DataPart part = entry.getValue();
                // A file that could not be read has no content and is left out.
                if (part == null || part.getContent() == null) continue;
                write(body, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + part.getFileName() + "\"" + LINE_END
                        + "Content-Type: " + part.getType() + LINE_END + LINE_END);
                // The file bytes go in raw, between the blank line after the part headers and the
                // CRLF that ends the part.
                body.write(part.getContent(), 0, part.getContent().length);
                write(body, LINE_END);
            }
        }
        // The final boundary carries two trailing dashes; it is written even when both maps are
        // empty or null, giving a body of that one line.
        write(body, "--" + boundary + "--" + LINE_END);
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        // UTF-8 encoding lets non-ASCII field values and file names reach the server intact as
        // bytes.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every successful answer is passed on whole; the cache entry lets Volley apply the
        // response's cache headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Called without a null check, so listener must be set; Volley delivers on the main thread
        // by default.
        listener.onResponse(response);
    }

    public static class DataPart {

        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}

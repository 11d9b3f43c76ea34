/*
 * Runs blocking HTTP GET and POST calls over HttpURLConnection and returns every outcome as an
 * HttpResponse instead of throwing. Each request method opens a connection with fixed timeouts
 * through openConnection, applies headers, connects, and passes the connection to readResponse.
 * Any exception along the way goes to handleError, which disconnects and returns a response
 * holding only the exception. On success the connection is left open and the returned stream
 * belongs to the caller.
 */
package com.common.lib.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

class HttpExecutor {
    static {
        UUID.randomUUID().toString();
    }

    HttpExecutor() {
    }

    /**
     * Only status 200 fills inputStream. Any other code, including 201 or 204, fills errorStream
     * instead, which HttpURLConnection may give as null when the server sent no error body.
     * Neither stream is read or closed here.
     */
    private HttpResponse readResponse(HttpURLConnection connection) throws IOException {
        HttpResponse response = new HttpResponse();
        response.responseCode = connection.getResponseCode();
        connection.getContentLength();

        Log.e("EightdRoughtRealRequest", "getRealResponse: -- >  " + response.responseCode);

        if (response.responseCode != HttpURLConnection.HTTP_OK) {
            response.errorStream = connection.getErrorStream();
        } else {
            response.inputStream = connection.getInputStream();
        }
        return response;
    }

    /**
     * responseCode stays at the int default 0, so RequestTask's comparison with 200 sends every
     * failure to onError.
     */
    private HttpResponse handleError(HttpURLConnection connection, Exception exception) {
        if (connection != null) {
            connection.disconnect();
        }
        exception.printStackTrace();
        HttpResponse response = new HttpResponse();
        response.exception = exception;
        return response;
    }

    /**
     * new URL throws MalformedURLException for a bad path. The limits are 10 000 ms to connect and
     * 15 000 ms per read. Nothing goes over the network until connect or a stream call.
     */
    private HttpURLConnection openConnection(String path, String request_method) throws IOException {
        URL url = new URL(path);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(15 * 1000);

        connection.setRequestMethod(request_method);
        return connection;
    }

    /**
     * setRequestProperty replaces an earlier value for the same key, so each header name ends up
     * with one value.
     */
    private void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * Headers are applied after Content-Type, so a Content-Type entry in headers replaces the
     * contentType argument. An empty body writes nothing, and the request is sent without one.
     */
    HttpResponse post(String requestUrl, String body, String contentType, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(requestUrl, "POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null)
                setHeaders(connection, headers);
            connection.connect();

            if (!TextUtils.isEmpty(body)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(body);
                // Closing the writer flushes the UTF-8 bytes before readResponse asks for the
                // status.
                writer.close();
            }
            return readResponse(connection);
        } catch (Exception e) {
            return handleError(connection, e);
        }
    }

    /**
     * The url must already contain any query string, because this method adds no parameters.
     */
    HttpResponse get(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, "GET");
            connection.setDoInput(true);
            if (headers != null) {
                setHeaders(connection, headers);
            }
            Log.e("EightdRoughtRealRequest", "getData: " + connection);
            connection.connect();
            return readResponse(connection);
        } catch (Exception e) {
            return handleError(connection, e);
        }
    }

}

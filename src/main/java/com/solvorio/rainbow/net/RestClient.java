/*
 * Runs one HTTP request through HttpURLConnection. request() shows the optional loader on the
 * calling thread, then opens, writes and reads the connection on a shared background pool and
 * posts the outcome to the main looper. open() builds the url and the query or body from the same
 * encoded params, and the upload tag takes the writeMultipart() branch. deliver() and
 * deliverFailure() both stop the loader before calling a callback, so any dialog request() showed
 * is closed whichever of them runs. Every field is final and set once by the builder.
 */
package com.solvorio.rainbow.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solvorio.rainbow.app.RainBow;
import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.ui.loader.RainbowLaoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One HTTP request. The connection runs on a background thread; the reply is handed back on the
 * main thread: {@link ISuccess} for a 2xx status, {@link IError} for any other status,
 * {@link IFailure} when the request fails before a status is read. A relative url is resolved
 * against {@link RainBow#getApiHost()}.
 */
public final class RestClient {

    /**
     * Multipart field name of the file sent by {@link #uploadAndParams()}.
     */
    public static final String FILE_FIELD = "file";

    /**
     * A cached pool hands each request an idle or new thread, so concurrent requests never queue
     * behind one another. The pool is shared by every RestClient in the process.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Applied separately to connecting and to each blocking read, so a reply that keeps sending
     * data can take longer than 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final String CHARSET = "UTF-8";

    private final String mUrl;
    /**
     * This is the builder's own map, passed without a copy. Its iteration order sets the order of
     * the query pairs and of the multipart parts.
     */
    private final Map<String, Object> mParams;
    private final File mFile;
    private final ISuccess mSuccess;
    private final IError mError;
    private final IFailure mFailure;
    /**
     * Null means no loader, and both showLoading and stopLoading are then skipped.
     */
    private final Context mLoaderContext;

    RestClient(String url, Map<String, Object> params, File file, ISuccess success, IError error,
               IFailure failure, Context loaderContext) {
        this.mUrl = url;
        this.mParams = params;
        this.mFile = file;
        this.mSuccess = success;
        this.mError = error;
        this.mFailure = failure;
        this.mLoaderContext = loaderContext;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    /**
     * Params go in the query string.
     */
    public final void get() {
        request("GET");
    }

    /**
     * Params go in an application/x-www-form-urlencoded body.
     */
    public final void post() {
        request("POST");
    }

    /**
     * multipart/form-data with one text part per param and the file under {@link #FILE_FIELD}.
     */
    public final void uploadAndParams() {
        // UPLOAD is not an HTTP method. open() sends every tag other than GET and POST through
        // writeMultipart(), which sets POST itself.
        request("UPLOAD");
    }

    private void request(final String method) {
        // The dialog is shown before the background work is queued, so it is already up when the
        // reply arrives and stopLoading runs.
        if (mLoaderContext != null) {
            RainbowLaoder.showLoading(mLoaderContext);
        }
        // Bound to the main looper rather than the caller's, so callbacks run on the main thread
        // even when request() is called from a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                String reason;
                try {
                    HttpURLConnection connection = open(method);
                    // getResponseCode() sends the request if it has not gone yet. It throws
                    // IOException when no status can be read, and that goes to deliverFailure, not
                    // to IError.
                    code = connection.getResponseCode();
                    reason = connection.getResponseMessage();
                    boolean ok = code >= 200 && code < 300;
                    // A non-2xx reply is read from getErrorStream(), which is null when there is
                    // no body. readAll turns that into "", so a 404 with no body reaches IError
                    // with the reason phrase.
                    body = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                } catch (IOException e) {
                    // Any IOException from opening, writing the body, reading the upload file or
                    // reading the reply ends here, and no status or body is passed on.
                    deliverFailure(handler);
                    return;
                }
                deliver(handler, code, body, reason);
            }
        });
    }

    private HttpURLConnection open(String method) throws IOException {
        String url = fullUrl();
        String query = encodeParams();
        // Example: url "user/info?x=1" with param a=1 gives "user/info?x=1&a=1". With no params
        // the url is left unchanged.
        if ("GET".equals(method) && !query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        if ("GET".equals(method)) {
            connection.setRequestMethod("GET");
        } else if ("POST".equals(method)) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // The body is the same form-encoded string a GET would put in the query, e.g.
            // "token=ab%2B&id=7".
            out.write(query.getBytes(CHARSET));
            out.close();
        } else {
            writeMultipart(connection);
        }
        return connection;
    }

    private String fullUrl() {
        if (mUrl.startsWith("http://") || mUrl.startsWith("https://")) {
            return mUrl;
        }
        return RainBow.getApiHost() + mUrl;
    }

    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        // Keys and values are form-encoded as UTF-8: a space becomes '+', and key q with a null
        // value gives "q=".
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), CHARSET))
                    .append('=')
                    .append(URLEncoder.encode(valueOf(entry.getValue()), CHARSET));
        }
        return sb.toString();
    }

    private void writeMultipart(HttpURLConnection connection) throws IOException {
        // The timestamp makes the boundary differ between requests. Per multipart rules it must
        // not appear inside any part's content.
        String boundary = "----RainBowBoundary" + System.currentTimeMillis();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // Each text part is a boundary line, a disposition naming the raw key, a text/plain
        // header, a blank line, the value and a CRLF.
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
            out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n").getBytes(CHARSET));
            out.write("Content-Type: text/plain; charset=UTF-8\r\n\r\n".getBytes(CHARSET));
            out.write(valueOf(entry.getValue()).getBytes(CHARSET));
            out.write("\r\n".getBytes(CHARSET));
        }
        if (mFile != null) {
            // The type is guessed from the file name's extension only, and an unknown extension
            // falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(mFile.getName());
            if (type == null) {
                type = "application/octet-stream";
            }
            out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
            out.write(("Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\""
                    + mFile.getName() + "\"\r\n").getBytes(CHARSET));
            out.write(("Content-Type: " + type + "\r\n\r\n").getBytes(CHARSET));
            // A missing file throws FileNotFoundException, which is an IOException, so the request
            // ends in IFailure.
            InputStream in = new FileInputStream(mFile);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes(CHARSET));
        }
        // The closing boundary ends with "--". It is written even when there are no params and no
        // file.
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
    }

    // A null value is sent as an empty string.
    private static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Always decoded as UTF-8, whatever charset the reply declares.
        return out.toString(CHARSET);
    }

    private void deliver(Handler handler, final int code, final String body, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                // A null callback silently drops that outcome, but the loader has already been
                // stopped.
                if (code >= 200 && code < 300) {
                    if (mSuccess != null) {
                        mSuccess.onSuccess(body);
                    }
                } else if (mError != null) {
                    // A non-empty body is preferred over the reason phrase. The phrase itself may
                    // be null when the server sends none.
                    mError.onError(code, body.isEmpty() ? reason : body);
                }
            }
        });
    }

    private void deliverFailure(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                if (mFailure != null) {
                    mFailure.onFailure();
                }
            }
        });
    }

    private void stopLoading() {
        if (mLoaderContext != null) {
            // Closes every dialog RainbowLaoder holds, not only the one this request opened.
            RainbowLaoder.stopLoading();
        }
    }
}

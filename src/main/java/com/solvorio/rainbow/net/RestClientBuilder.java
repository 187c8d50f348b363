package com.solvorio.rainbow.net;

import android.content.Context;

import com.solvorio.rainbow.net.callback.IError;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the url, params, file, callbacks and loading view of one request; {@link #build()}
 * makes the {@link RestClient} that sends it.
 */
public final class RestClientBuilder {

    private String mUrl;
    // Insertion order is kept so the request shows the params in the order they were set.
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private File mFile;
    private ISuccess mSuccess;
    private IError mError;
    private IFailure mFailure;
    private Context mLoaderContext;

    RestClientBuilder() {
    }

    /**
     * A path relative to the configured API host, or an absolute http(s) URL.
     */
    public final RestClientBuilder setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    /**
     * A repeated key replaces its value but keeps the position where it was first set.
     */
    public final RestClientBuilder setParams(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * Copies the entries, so a WeakHashMap passed here cannot lose them later.
     */
    public final RestClientBuilder setParams(Map<String, Object> params) {
        // Keys that are already set take the new value.
        mParams.putAll(params);
        return this;
    }

    /**
     * The local file sent by {@link RestClient#uploadAndParams()}.
     */
    public final RestClientBuilder file(String path) {
        // The path is not checked here. A missing file shows up as IFailure only when the upload
        // runs.
        this.mFile = new File(path);
        return this;
    }

    /**
     * Shows a progress dialog on this context while the request runs.
     */
    public final RestClientBuilder setLoadingView(Context context) {
        // The context must be able to show a dialog, e.g. an activity.
        this.mLoaderContext = context;
        return this;
    }

    public final RestClientBuilder success(ISuccess success) {
        this.mSuccess = success;
        return this;
    }

    public final RestClientBuilder error(IError error) {
        this.mError = error;
        return this;
    }

    public final RestClientBuilder failure(IFailure failure) {
        this.mFailure = failure;
        return this;
    }

    /**
     * The client gets this builder's map itself, not a copy, so a setParams after build changes
     * what that client sends.
     */
    public final RestClient build() {
        return new RestClient(mUrl, mParams, mFile, mSuccess, mError, mFailure, mLoaderContext);
    }
}

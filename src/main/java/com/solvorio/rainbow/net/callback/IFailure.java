package com.solvorio.rainbow.net.callback;

/**
 * Called on the main thread when the request could not be made or read (no connection, timeout,
 * missing upload file).
 */
public interface IFailure {
    /**
     * No cause is passed; the exception is dropped before this is called.
     */
    void onFailure();
}

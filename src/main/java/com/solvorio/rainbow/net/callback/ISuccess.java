package com.solvorio.rainbow.net.callback;

/**
 * Called on the main thread with the body of a reply whose HTTP status is 2xx.
 */
public interface ISuccess {
    /**
     * response is "" when the 2xx reply has no body, never null.
     */
    void onSuccess(String response);
}

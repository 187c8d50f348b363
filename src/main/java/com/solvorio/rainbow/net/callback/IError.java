package com.solvorio.rainbow.net.callback;

/**
 * Called on the main thread when the server answers with a status outside 2xx. msg is the reply
 * body, or the HTTP reason phrase when the body is empty.
 */
public interface IError {
    /**
     * code is never 200–299; msg can be null when both the body and the reason are empty.
     */
    void onError(int code, String msg);
}

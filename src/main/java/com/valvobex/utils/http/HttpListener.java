/*
 * The answer of one user-center request, given on the main thread: the response's data object, or
 * the server's error code and message (or -1 and the cause on a network failure).
 */
package com.valvobex.utils.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface HttpListener {

    void onResponse(JSONObject response) throws JSONException;

    void onFailed(int code, String msg);
}

/*
 * Callback contract reporting an operation's success flag, a message and any JSON data.
 */
package com.pelmevia.oper.callback;

import org.json.JSONObject;

public interface OperationCallback {
    void callback(boolean issuccess, String inforMessage, JSONObject jsonDatas);
}

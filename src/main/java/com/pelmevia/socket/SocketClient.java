/*
 * Declares the socket client contract: configuration, a receive loop given a Context, raw byte
 * writes, state queries and closing.
 */
package com.pelmevia.socket;

import android.content.Context;

public interface SocketClient {

    void initSocketConfig() throws Exception;

    void cycleReceive(Context context, boolean reset) throws Exception;

    void write(byte[] bytes) throws Exception;

    boolean isInputShutdown();

    boolean isOutputShutdown();

    boolean isConnected();

    boolean isClosed();

    void close();

}

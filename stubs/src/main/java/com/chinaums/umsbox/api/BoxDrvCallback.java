// Stand-in for the host program's callback interface (outside code): how a driver hands back an
// answer, an error or a timeout.
package com.chinaums.umsbox.api;

public interface BoxDrvCallback {
    void onReceive(byte[] data);

    void onError(int code, String message);

    void onTimeout();
}

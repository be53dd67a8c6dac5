// Stand-in for the host program's plug-in interface (outside code): the calls a host makes on a
// loaded reader driver.
package com.chinaums.umsbox.api;

import android.content.Context;

public interface BoxDrvInterface {
    void initDriver(Context context);

    boolean checkAndOpenDevice();

    void closeDevice();

    void register(BoxDrvCallback callback);

    void unregister();

    boolean send(byte[] data);
}

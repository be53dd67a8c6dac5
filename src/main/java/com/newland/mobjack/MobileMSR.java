package com.newland.mobjack;

import android.content.Context;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.newland.mobjack.inner.CSwiperDriver;

public abstract class MobileMSR {
    public final static String NLMSR_SDK_VERSION = "3.1.1";
    public final static int ERROR = -1;
    public final static int ERROR_FAIL_TO_START = -2;
    public final static int ERROR_FAIL_TO_GET_KSN = -3;

    private static MobileMSR instance = null;

    public abstract boolean isDevicePresent();

    public abstract int getCSwiperState();

    public abstract boolean startCSwiper();

    public abstract void stopCSwiper();

    /**
     * Drops the shared instance so the next newInstance builds a fresh driver.
     */
    public void deleteCSwiper() {
        instance = null;
    }

    public abstract String getCSwiperKsn();

    protected void setDelegate(BoxDrvCallback callback) {
    }

    protected BoxDrvCallback getDelegate() {
        return null;
    }

    public abstract boolean sendCommand(byte data[]);

    /**
     * Lazily builds one shared CSwiperDriver under a class lock. Later calls return that same
     * object and ignore their context until deleteCSwiper clears it.
     */
    public static MobileMSR newInstance(Context context) {
        if (MobileMSR.instance == null) {
            synchronized (MobileMSR.class) {
                if (MobileMSR.instance == null) {
                    MobileMSR.instance = new CSwiperDriver(context);
                }
            }
        }
        return MobileMSR.instance;
    }

    public abstract void register(BoxDrvCallback callback);

    public abstract void unregister();

}

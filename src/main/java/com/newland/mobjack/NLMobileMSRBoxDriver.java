package com.newland.mobjack;

import android.content.Context;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;

public class NLMobileMSRBoxDriver implements BoxDrvInterface {
    private boolean opened = false;
    private static MobileMSR msr = null;
    private Context context;

    public void initDriver(Context context) {
        this.context = context;
    }

    /**
     * Reuses the shared reader if there is one. If startCSwiper throws IllegalStateException,
     * opened keeps its previous value.
     */
    public boolean checkAndOpenDevice() {
        if (null == msr) {
            msr = MobileMSR.newInstance(context);
        }
        try {
            opened = msr.startCSwiper();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return opened;
    }

    /**
     * Deletes the shared instance as well, so a later open builds a new driver from the stored
     * context.
     */
    public void closeDevice() {
        opened = false;
        if (null != msr) {
            msr.deleteCSwiper();
        }
        msr = null;
    }

    public void register(BoxDrvCallback callback) {
        if (null != msr) {
            msr.register(callback);
        }
    }

    public void unregister() {
        if (null != msr) {
            msr.unregister();
        }
    }

    /**
     * Returns false when no reader has been opened.
     */
    public boolean send(byte[] data) {
        if (null != msr) {
            return msr.sendCommand(data);
        }
        return false;
    }

    @Override
    public String toString() {
        return "NLMobileMSRBoxDriver";
    }
}

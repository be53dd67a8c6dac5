package com.newland.mobjack.inner;

import java.util.TimerTask;

/**
 * Fires 7000 ms after a session starts unless a KSN answer cancels it first: the reader is taken
 * as absent and the driver stops. Outside auto-close mode the host hears of the timeout first.
 */
final class ScheduledTimeout extends TimerTask {
    private final CSwiperDriver driver;
    private final boolean auto;

    ScheduledTimeout(CSwiperDriver driver, boolean auto) {
        this.driver = driver;
        this.auto = auto;
    }

    @Override
    public void run() {
        if (!auto) {
            driver.reportTimeout();
        }
        driver.stopCSwiper();
    }
}

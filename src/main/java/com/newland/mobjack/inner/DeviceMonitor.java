package com.newland.mobjack.inner;

/**
 * Runs one posted message when its time comes, on a poll thread: 3 retries the KSN request, 4
 * and 5 resend the last command, 2 is the answer timeout. A later post replaces the pending one.
 */
final class DeviceMonitor {
    private volatile boolean running = false;
    private volatile long deadline = -1L;
    private volatile int pendingType = 0;
    private volatile Thread pollThread;
    private final DriverContext context;

    DeviceMonitor(DriverContext context) {
        this.context = context;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        deadline = -1L;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                pollLoop();
            }
        });
        pollThread.setDaemon(true);
        pollThread.start();
    }

    public void stop() {
        try {
            if (running) {
                running = false;
                deadline = -1L;
                pollThread.join(30L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A delay of 0 or less clears the pending message.
     */
    public void post(int type, long delay) {
        pendingType = type;
        deadline = delay <= 0L ? -1L : System.currentTimeMillis() + delay;
    }

    private void pollLoop() {
        Thread self = Thread.currentThread();
        // A thread left over from before a restart ends here instead of running twice.
        while (running && pollThread == self) {
            try {
                Thread.sleep(50L);
                if (deadline > 0L && deadline < System.currentTimeMillis()) {
                    int type = pendingType;
                    deadline = -1L;
                    switch (type) {
                        case 2:
                            context.onTimeout();
                            break;
                        case 3:
                            context.retryKsnRequest();
                            break;
                        case 4:
                        case 5:
                            context.resendCommand(type);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

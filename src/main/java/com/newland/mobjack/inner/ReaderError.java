package com.newland.mobjack.inner;

/**
 * An error reported to the host: the driver's own failures, or a status byte a reader answered
 * with (fromCode, also called fromStatus). message and description hold the same text.
 */
final class ReaderError {
    static final ReaderError GENERAL_ERROR = new ReaderError(-1, "general error");
    static final ReaderError FAILURE = new ReaderError(-2, "decode failure");
    static final ReaderError LENGTH_MISMATCH = new ReaderError(-2, "length mismatch");
    static final ReaderError AUDIO_INIT_FAILED = new ReaderError(-2, "audio init failed");
    static final ReaderError AUDIO_WRITE_FAILED = new ReaderError(-2, "audio write failed");

    int code;
    final String message;
    final String description;

    ReaderError(int code, String message) {
        this.code = code;
        this.message = message;
        this.description = message;
    }

    /**
     * The error for a status byte that a reader answered with; the code is the signed byte.
     */
    static ReaderError fromCode(byte status) {
        return new ReaderError(status, String.format("status %02X", status));
    }

    static ReaderError fromStatus(byte status) {
        return fromCode(status);
    }
}

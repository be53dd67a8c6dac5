package com.newland.mobjack.inner;

/**
 * One card read by the type-0 reader: the visible parts of the track (first four digits after
 * ';', last four before '=', four after '='), the encrypted track and where it came from.
 */
final class DecodedRecord {
    private String prefix;
    private String suffix;
    private String value;
    private byte[] payload;
    private int length;
    private String packageName;
    private int type;

    void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    void setValue(String value) {
        this.value = value;
    }

    void setPayload(byte[] payload) {
        this.payload = payload;
    }

    void setLength(int length) {
        this.length = length;
    }

    void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    void setType(int type) {
        this.type = type;
    }
}

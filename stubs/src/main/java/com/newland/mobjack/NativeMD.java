// Stand-in for the native magnetic-track decoder library (outside code). Its only caller is the
// type-0 reader, which no entry point chooses; this plain stand-in decodes nothing.
package com.newland.mobjack;

public class NativeMD {
    /**
     * Decodes up to count samples into out (at most size bytes); returns the byte count, here 0.
     */
    public static int decodeT2(short[] samples, int count, byte[] out, int size) {
        return 0;
    }
}

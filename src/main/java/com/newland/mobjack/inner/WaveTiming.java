package com.newland.mobjack.inner;

/**
 * Where the data of one segment starts and the pulse widths, in samples, that
 * ManchesterDecoder accepts for it. mode is the width range row the preamble matched.
 */
final class WaveTiming {
    int mode;
    int startAt;
    int cycle;
    int half;
    int minCycle;
    int maxCycle;
    int minHalf;
    int maxHalf;
}

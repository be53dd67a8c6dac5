package com.newland.me11.mtype.tlv;

/**
 * A set of tag-length-value items, as Device.setDeviceParams and getDeviceParams exchange them.
 */
public interface TLVPackage {
}

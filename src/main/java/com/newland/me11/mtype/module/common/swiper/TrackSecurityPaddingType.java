package com.newland.me11.mtype.module.common.swiper;

public enum TrackSecurityPaddingType {
}

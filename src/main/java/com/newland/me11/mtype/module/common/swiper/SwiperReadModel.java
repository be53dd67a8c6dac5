package com.newland.me11.mtype.module.common.swiper;

/**
 * The tracks to take from a swipe.
 */
public enum SwiperReadModel {
	FIRST_TRACK,
	SECOND_TRACK,
	THIRD_TRACK
}

package com.newland.me11.mtype.module.common.swiper;

/**
 * Outcome of a swipe read.
 */
public enum SwipResultType {
	SUCCESS
}

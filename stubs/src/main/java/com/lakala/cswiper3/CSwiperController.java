package com.lakala.cswiper3;

/**
 * Stand-in for the controller class of the outside swiper library: SwiperHostController and
 * SwipeDataHandler use only its two nested enums, the result of a decode and the state of the
 * controller, with these constants.
 */
public class CSwiperController {

	public enum DecodeResult {
		DECODE_SWIPE_FAIL
	}

	public enum CSwiperControllerState {
		STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING
	}
}

/*
 * Buzzer module whose single call takes frequency, duration, interval and repeat count.
 */
package com.newland.me11.mtype.module.common.buzzer;

import com.newland.me11.mtype.Module;

public interface Buzzer extends Module {
	void call(int frequency, int duration, int interval, int repeat);
}

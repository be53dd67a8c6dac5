package com.newland.me11.mtype.module.common.light;

import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.module.common.lcd.Color;

/**
 * The device's indicator lights.
 */
public interface IndicatorLight extends Module {

	String[] getSupportedLight() throws UnsupportedOperationException;

	/**
	 * Sets the light at idx to the colour, with the device's flash options.
	 */
	void operateLight(String indicatorName, int idx, Color rgb, int flashOptions);
}

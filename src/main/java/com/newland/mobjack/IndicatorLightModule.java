/*
 * Drives an indicator light through the device channel passed to the DeviceModule base.
 * operateLight packs the light index, color and flash options into an OperateLightCommand and
 * hands it to the inherited execute method, while getSupportedLight always throws
 * UnsupportedOperationException.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.light.IndicatorLight;

/**
 * 功能说明：指示灯实现
 */
public class IndicatorLightModule extends DeviceModule implements IndicatorLight{

	public  IndicatorLightModule(DeviceChannel deviceChannel) {
		super(deviceChannel);
	}
	
	
	@Override
	public boolean isStandardModule() {
		return false;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_INDICATOR_LIGHT;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public String[] getSupportedLight() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("not suppported this method yet!");
	}

	@Override
	public void operateLight(String indicatorName, int idx, Color rgb, int flashOptions) {
		// indicatorName is not used here; only idx, rgb and flashOptions reach the command.
		OperateLightCommand cmd = new OperateLightCommand(idx, rgb, flashOptions);
		execute(cmd);
	}

}

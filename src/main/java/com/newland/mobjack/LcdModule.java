/*
 * Implements the LCD operations by wrapping each call in a command object and handing it to the
 * inherited execute method. The device channel given at construction goes only to the superclass,
 * and no state is kept here, so each call depends only on its arguments and the command it builds.
 * Setters and drawing calls ignore whatever execute returns. Getters read one field from the typed
 * response that execute returns. draw(Picture) picks one of three private helpers by the picture's
 * runtime type, and showMenu resolves the device's selected index through the command it ran.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.me11.mtype.module.common.lcd.FlushType;
import com.newland.me11.mtype.module.common.lcd.FontSize;
import com.newland.me11.mtype.module.common.lcd.LCD;
import com.newland.me11.mtype.module.common.lcd.LCDClass;
import com.newland.me11.mtype.module.common.lcd.PicBitmap;
import com.newland.me11.mtype.module.common.lcd.PicLine;
import com.newland.me11.mtype.module.common.lcd.PicRectangle;
import com.newland.me11.mtype.module.common.lcd.Picture;
import com.newland.me11.mtype.module.common.lcd.Point;
import com.newland.me11.mtype.module.common.lcd.menu.Menu;
import com.newland.me11.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.mobjack.GetCursorPositionCommand.CursorPositionResponse;
import com.newland.mobjack.ShowMenuCommand.ShowMenuResponse;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 功能说明：lcd模块实现
 */
public class LcdModule extends DeviceModule implements LCD {

	/**
	 * Stores nothing itself; every command later built here goes out through whatever DeviceModule
	 * keeps for this channel.
	 */
	public LcdModule(DeviceChannel deviceChannel) {
		super(deviceChannel);
	}
	
	
	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_LCD;
	}

	/**
	 * No extended type name is given, since the module identifies itself through COMMON_LCD and
	 * reports itself as standard.
	 */
	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public void clearScreen() {
		execute(new ClearScreenCommand());
	}

	@Override
	public void setDisplayType(DispType dispType) {
		execute(new SetDisplayTypeCommand(dispType));
	}

	@Override
	public void setFlushType(FlushType flushType) {
		execute(new SetFlushTypeCommand(flushType));
		
	}

	@Override
	public void setCursorPosition(Point p) {
		execute(new SetCursorPositionCommand(p));
	}

	@Override
	public Point getCursorPosition() {
		GetCursorPositionCommand getCursorPositionCommand = new GetCursorPositionCommand();
		// The response type is tied to the command, so the cursor position is read straight from
		// it with no cast.
		CursorPositionResponse cursorPositionResponse = execute(getCursorPositionCommand);
		return cursorPositionResponse.getCursorPosition();
	}

	@Override
	public LCDClass getLCDClass() {
		GetLcdClassCommand getLcdClassCommand = new GetLcdClassCommand();
		// Same pattern as getCursorPosition: build the query command, execute it, and return the
		// single field of its response.
		return execute(getLcdClassCommand).getLcdClass();
	}

	/**
	 * Only PicBitmap, PicLine and PicRectangle are drawn. Any other Picture, or null, is silently
	 * ignored.
	 */
	@Override
	public void draw(Picture pic) {
		// Each branch casts only after its own instanceof check, so a Picture of any other type,
		// or null, falls through with no command sent.
		if(pic instanceof PicBitmap){
			drawBitmap((PicBitmap) pic);
		}else if(pic instanceof PicLine){
			drawLine((PicLine) pic);
			
		}else if(pic instanceof PicRectangle){
			drawRectangle((PicRectangle) pic);
		}
		
	}
	
	private void drawLine(PicLine picLine) {
		execute(new DrawLineCommand(picLine));
	}

	private void drawBitmap(PicBitmap picBitmap) {
		DrawBitmapCommand drawBitmapCommand = new DrawBitmapCommand(picBitmap);
		execute(drawBitmapCommand);
	}


	private void drawRectangle(PicRectangle picRectangle) {
		execute(new DrawRectangleCommand(picRectangle));
	}

	@Override
	public void flush() {
		execute(new FlushCommand());
		
		
	}

	@Override
	public void enableBackgroundLight() {
		// Both backlight methods build the same command and differ only in its flag, true here and
		// false in disableBackgroundLight.
		execute(new BackgroundLightCommand(true));
	}

	@Override
	public void disableBackgroundLight() {
		execute(new BackgroundLightCommand(false));
	}

	@Override
	public FontSize getFontSize() {
		GetFontSizeCommand fontSizeCommand = new GetFontSizeCommand();
		return execute(fontSizeCommand).getFontSize();
	}

	@Override
	public void draw(String message) {
		// The message is passed to the command as given, with no length check or encoding done in
		// this class.
		DrawTextCommand drawTextCommand = new DrawTextCommand(message);
		execute(drawTextCommand);
		
	}

	@Override
	public void setNormalWordsColor(Color color) {
		// 0: normal words color
		SetColorCommand cmd = new SetColorCommand(color, (byte) 0);
		// All three colour setters build the same command type and differ only in the target byte:
		// 0, 1 or 2.
		execute(cmd);
	}

	@Override
	public void setReversalWordsColor(Color color) {
		// 1: reversal words color
		SetColorCommand cmd = new SetColorCommand(color, (byte) 1);
		execute(cmd);
		
	}

	@Override
	public void setReversalBackgroundColor(Color color) {
		// 2: reversal background color
		SetColorCommand cmd = new SetColorCommand(color, (byte) 2);
		execute(cmd);
		
	}

	/**
	 * Returns null when the device reports a cancel. Otherwise the selected index is looked up in
	 * the map built by this same command, and an index missing from the map also gives null.
	 */
	@Override
	public Menu showMenu(MenuRoot rootMenu, long timeout, TimeUnit timeUnit) {
		// The caller's timeout and unit go to the command as given, and no extra host-side margin
		// is added here.
		ShowMenuCommand showMenuCommand = new ShowMenuCommand(rootMenu, timeout, timeUnit);
		ShowMenuResponse response = execute(showMenuCommand);

		if(response.isCanceled()){
			return null;
		}else{
			// The map must come from the command instance that was executed, because the index
			// refers to its numbering.
			Map<Integer, Menu> menuMap = showMenuCommand.getMenuMap();
			return menuMap.get(response.getSelectedIndex());
		}
	}

	@Override
	public void drawWithinTime(String str, int milliS) {
		// milliS is passed to the command unchanged, in milliseconds.
		DrawTextWithinTimeCommand  textWithinTime = new DrawTextWithinTimeCommand( str,  milliS);
		execute(textWithinTime);
		
	}

}

package com.newland.me11.mtype.module.common.lcd;

import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.module.common.lcd.menu.Menu;
import com.newland.me11.mtype.module.common.lcd.menu.MenuRoot;

import java.util.concurrent.TimeUnit;

/**
 * The device's screen.
 */
public interface LCD extends Module {

	void clearScreen();

	void setDisplayType(DispType dispType);

	void setFlushType(FlushType flushType);

	void setCursorPosition(Point p);

	Point getCursorPosition();

	LCDClass getLCDClass();

	/**
	 * Draws a PicBitmap, PicLine or PicRectangle.
	 */
	void draw(Picture pic);

	void flush();

	void enableBackgroundLight();

	void disableBackgroundLight();

	FontSize getFontSize();

	void draw(String message);

	void setNormalWordsColor(Color color);

	void setReversalWordsColor(Color color);

	void setReversalBackgroundColor(Color color);

	/**
	 * Shows the menu tree and returns the item the user chose, null when the user cancels.
	 */
	Menu showMenu(MenuRoot rootMenu, long timeout, TimeUnit timeUnit);

	/**
	 * Shows the text for milliS milliseconds.
	 */
	void drawWithinTime(String str, int milliS);
}

package com.newland.me11.mtype.module.common.lcd.menu;

/**
 * The top of a menu tree that LCD.showMenu shows; its title heads the first screen.
 */
public class MenuRoot extends Menu {

	public MenuRoot(String title) {
		super(title);
	}
}

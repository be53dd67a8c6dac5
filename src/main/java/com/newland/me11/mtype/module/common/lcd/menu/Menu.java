package com.newland.me11.mtype.module.common.lcd.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a menu tree: a title and its sub-items, in the order they were added.
 */
public class Menu {
	private String title;
	private List<Menu> children = new ArrayList<Menu>();

	public Menu(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public List<Menu> getChildren() {
		return children;
	}

	/**
	 * Adds child as the last sub-item and returns this menu.
	 */
	public Menu addChild(Menu child) {
		children.add(child);
		return this;
	}
}

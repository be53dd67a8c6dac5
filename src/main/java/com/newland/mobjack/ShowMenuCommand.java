package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.menu.Menu;
import com.newland.me11.mtype.module.common.lcd.menu.MenuRoot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shows a menu and lets the user choose an item. The items under the root are numbered from 1 in
 * depth-first order. Payload: the code, the timeout in ms, the root's title, then for each item
 * in number order its parent's number (0 for the root, 4 bytes) and its title. Answer: the code,
 * the return code (0x06: cancelled) and the chosen number (4 bytes).
 */
public class ShowMenuCommand extends DeviceCommand<ShowMenuCommand.ShowMenuResponse> {
	private static final int CODE = 0x020F;
	private static final int CANCEL_CODE = 0x06;

	private final String title;
	private final int timeoutMs;
	private final Map<Integer, Menu> menuMap = new LinkedHashMap<Integer, Menu>();
	private final List<Object> items = new ArrayList<Object>();

	public ShowMenuCommand(MenuRoot rootMenu, long timeout, TimeUnit timeUnit) {
		this.title = rootMenu.getTitle();
		this.timeoutMs = (int) timeUnit.toMillis(timeout);
		number(rootMenu, 0);
	}

	private void number(Menu parent, int parentNumber) {
		for (Menu child : parent.getChildren()) {
			int n = menuMap.size() + 1;
			menuMap.put(n, child);
			items.add(parentNumber);
			items.add(child.getTitle());
			number(child, n);
		}
	}

	/** The items by their number. */
	public Map<Integer, Menu> getMenuMap() {
		return menuMap;
	}

	@Override
	long deviceTimeout() {
		return timeoutMs;
	}

	@Override
	public byte[] encode() {
		List<Object> fields = new ArrayList<Object>();
		fields.add(timeoutMs);
		fields.add(title);
		fields.addAll(items);
		return payload(CODE, fields.toArray());
	}

	@Override
	public ShowMenuResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		return new ShowMenuResponse(a.u8() == CANCEL_CODE, a.i32());
	}

	public static class ShowMenuResponse extends ModuleResponse {
		private final boolean canceled;
		private final int selectedIndex;

		ShowMenuResponse(boolean canceled, int selectedIndex) {
			this.canceled = canceled;
			this.selectedIndex = selectedIndex;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}
	}
}

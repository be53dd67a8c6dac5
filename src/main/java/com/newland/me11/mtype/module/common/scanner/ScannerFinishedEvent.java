package com.newland.me11.mtype.module.common.scanner;

import com.newland.me11.mtype.common.EventConst;
import com.newland.me11.mtype.event.AbstractDeviceEvent;

public class ScannerFinishedEvent extends AbstractDeviceEvent {

	public ScannerFinishedEvent() {
		super(EventConst.EVENT_SCANNER_FINISH);
	}
}

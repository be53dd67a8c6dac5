package com.newland.me11.mtype.module.common.cardreader;

import com.newland.me11.mtype.common.EventConst;
import com.newland.me11.mtype.event.AbstractDeviceEvent;

public class OpenCardReaderEvent extends AbstractDeviceEvent {

	public OpenCardReaderEvent() {
		super(EventConst.EVENT_OPEN_CARDREADER_FINISH);
	}
}

/*
 * Card-reader module contract with two styles of call for opening the reader. Overloads taking a
 * DeviceEventListener report through OpenCardReaderEvent, while the matching overloads without one
 * return a result directly, as a ModuleType array or a CardReaderResult. The timeout is a long
 * with a TimeUnit in openCardReader but a plain int in openSICNCCardReader.
 */
package com.newland.me11.mtype.module.common.cardreader;

import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public interface CardReader extends Module {

	ModuleType[] getSupportCardReaderModule();

	void openCardReader(ModuleType[] modules, long timeout, TimeUnit timeUnit,
			DeviceEventListener<OpenCardReaderEvent> listener);

	void openCardReader(String title, ModuleType[] modules, long timeout,
			TimeUnit timeUnit,
			DeviceEventListener<OpenCardReaderEvent> listener);

	CardReaderResult openSICNCCardReader(OpenCardType[] opencardtype,int timeout,String showtext, CardRule CardRule, int CertType, int Balanceterminal);
	void openSICNCCardReader(OpenCardType[] opencardtype,int timeout,String showtext, CardRule CardRule, int CertType, int Balanceterminal,DeviceEventListener<OpenCardReaderEvent> listener);

    ModuleType[] openCardReader(ModuleType[] modules, long timeout,
			TimeUnit timeUnit);

    ModuleType[] openCardReader(String title, ModuleType[] modules, long timeout,
			TimeUnit timeUnit);

	void cancelCardRead();

	void closeCardReader();

}

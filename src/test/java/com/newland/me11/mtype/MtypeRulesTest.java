package com.newland.me11.mtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.newland.me11.mtype.common.ExCode;
import com.newland.me11.mtype.module.common.printer.PrintContext;
import com.newland.me11.mtype.module.common.printer.PrintMacCheckType;
import com.newland.me11.mtype.module.common.quickpass.QPResult;
import com.newland.me11.mtype.module.common.storage.StorageResult;
import com.newland.me11.mtype.module.common.swiper.Account;
import com.newland.me11.mtype.module.common.swiper.SwipResult;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.util.Dump;

import org.junit.Test;

/** The rules of the mtype value classes. */
public class MtypeRulesTest {

	@Test
	public void swipResultToStringDumpsTracksAndPrintsNulls() {
		SwipResult r = new SwipResult(new Account("6222"),
				new SwiperReadModel[] { SwiperReadModel.SECOND_TRACK, SwiperReadModel.THIRD_TRACK },
				null, new byte[] { 0x12, (byte) 0xAB }, new byte[0], new byte[] { 0x0F }, "2512", "201",
				null, null);
		assertEquals("swipRslt(rsltType:SUCCESS,acct:6222,readModels:SECOND_TRACK|THIRD_TRACK|,"
				+ "firstTrackData:null,secondTrackData:12AB,thirdTrackData:,trackDatas:0F)", r.toString());
	}

	@Test
	public void namesAndDescriptions() {
		assertEquals("B卡", new QPResult((byte) 0x0b, null, null).getQpCardName());
		assertNull(new QPResult((byte) 0x0d, null, null).getQpCardName());
		assertEquals("内容长度超限", StorageResult.getResultDesc(2));
		assertEquals("未知错误(7)", StorageResult.getResultDesc(7));
		PrintContext c = PrintContext.defaultContext();
		assertEquals(PrintMacCheckType.MAC_NONE, c.getAlgorithm());
		assertNull(c.getWorkingKey());
	}

	@Test
	public void deviceInvokeExceptionMessageCarriesNativeCode() {
		DeviceInvokeException e = new DeviceInvokeException("E5", "refused");
		assertEquals(ExCode.DEVICE_INVOKE_FAILED, e.getCode());
		assertEquals("refused,nativeCode:E5", e.getLocalizedMessage());
		assertEquals("failed,nativeCode:null", new DeviceInvokeException("failed").getLocalizedMessage());
		assertEquals("00FF7F80", Dump.getHexDump(new byte[] { 0, -1, 127, -128 }));
	}
}

/*
 * Carries the outcome of a magnetic-stripe read. The one-argument constructor sets only the result
 * type and leaves every data field null. The other constructor forces SUCCESS and stores the
 * account, track arrays, expiry date, service code, ksn and extension bytes as given. Getters
 * return the stored references directly, so callers share the same arrays. toString builds a
 * one-line debug summary that formats the track arrays with Dump.getHexDump.
 */
package com.newland.me11.mtype.module.common.swiper;

import com.newland.me11.mtype.util.Dump;

/**
 * 
 *MSR读磁道结果封装类<br/>
 *<p>
 *用于封装读磁成功后返回的账号，读出的一、二、三磁道的数据，
 *读磁的方式，成功标识、失败失败信息，批次号，终端序列号，磁道模式以及服务代码（可选项）。
 *
 */
public class SwipResult {
	/**
	 * 磁道结果类型
	 */
	private SwipResultType rsltType;	
	/**
	 * 卡号对象
	 */
	private Account account;
	/**
	 * 读磁的模式
	 */
	private SwiperReadModel[] readModels;
	/**
	 * 首磁道数据
	 */
	private byte[] firstTrackData;
	/**
	 * 次磁道数据
	 */
	private byte[] secondTrackData;
	/**
	 * 三磁道数据
	 */
	private byte[] thirdTrackData;
	/**
	 * 磁道数据原数据
	 */
	private byte[] trackDatas;
	/**
	 * 到期日，格式为"yyMM"
	 */
	private String validDate;
	/**
	 * 服务代码
	 */
	private String serviceCode;
	/**
	 * 终端序列号（交易密钥时需要）
	 */
	private byte[] ksn;
	
	/**
	 * 扩展信息（有延迟标签）
	 */
	private byte[] extInfo;

	/**
	 * 读磁失败的构造体
	 * @param rsltType 结果类型
	 */
	public SwipResult(SwipResultType rsltType) {
		// On this path every data getter returns null, so check getRsltType before reading track
		// data.
		this.rsltType = rsltType;
	}
	/**
	 * 读磁成功的构造体
	 *
	 */
	public SwipResult(Account account, SwiperReadModel[] readModels,
			byte[] firstTrackData, byte[] secondTrackData,
			byte[] thirdTrackData, byte[] trackDatas,String validDate,String serviceCode,byte[] ksn,byte[] extInfo) {
		// The type is SUCCESS whatever the arguments are, even when every track array passed in is
		// null.
		this.rsltType = SwipResultType.SUCCESS;
		this.account = account;
		this.readModels = readModels;
		this.firstTrackData = firstTrackData;
		this.secondTrackData = secondTrackData;
		this.thirdTrackData = thirdTrackData;
		this.trackDatas = trackDatas;
		this.validDate = validDate;
		this.serviceCode = serviceCode;
		this.ksn = ksn;
		this.extInfo = extInfo;
	}

	/**
	 * 
	 *字段卡号，返回类型为account<br/>
	 *<p>
	 *用于获取读磁结果中的卡号<br/>
	 */
	public Account getAccount() {
		return account;
	}
	/**
	 * 
	 *获取首磁道数据<br/>
	 *<p>
	 *用于获取读磁结果中的首磁道内容<br/>
	 */
	public byte[] getFirstTrackData() {
		return firstTrackData;
	}
	/**
	 * 
	 *获取次磁道数据<br/>
	 *<p>
	 *用于获取读磁结果中的次磁道内容<br/>
	 */
	public byte[] getSecondTrackData() {
		return secondTrackData;
	}
	/**
	 * 
	 *获取三磁道数据<br/>
	 *<p>
	 *用于获取读磁结果中的三磁道内容<br/>
	 */
	public byte[] getThirdTrackData() {
		return thirdTrackData;
	}
	/**
	 * 
	 *磁道模式<br/>
	 *<p>
	 *用于获取磁道的读取模式<br/>
	 *@return SwiperReadModel 返回枚举类型值，该接口对应的是SwiperReadModel的枚举类型值
	 */
	public SwiperReadModel[] getReadModels() {
		return readModels;
	}
	/**
	 * 
	 *结果类型描述<br/>
	 *<p>
	 *用于获取磁道结果的类型<br/>
	 *@return SwipResultType 返回磁道读取结果描述
	 */
	public SwipResultType getRsltType() {
		return rsltType;
	}
	
	/**
	 * 
	 *获取磁道原始数据<br/>
	 *<p>
	 *用于获取磁道原始数据<br/>
	 *@return byte[] 返回磁道读取结果
	 */
	public byte[] getTrackDatas() {
		return trackDatas;
	}
	
	/**
	 * 
	 *获取磁道效期数据<br/>
	 * @return String 磁道效期
	 */
	public String getValidDate() {
		return validDate;
	}
	/**
	 * 
	 *获取服务代码<br/>
	 * @return  String 服务代码
	 */
	public String getServiceCode() {
		return serviceCode;
	}
	/**
	 * 
	 *获取终端序列号<br/>
	 *@return byte[] 终端序列号
	 */
	public byte[] getKsn() {
		return ksn;
	}
	/**
	 * 
	 *获取扩展信息<br/>
	 *<p>
	 * @return byte[] 扩展信息
	 */
	public byte[] getExtInfo() {
		return extInfo;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("swipRslt(");
		builder.append("rsltType:"+rsltType+",");
		// A null account prints as the text "null"; otherwise the account's own string form is
		// used.
		builder.append("acct:"+(account==null?"null":account)+",");
		builder.append("readModels:");
		// Each read model is followed by "|", so two models print as "X|Y|" with a trailing
		// separator.
		if(readModels!=null){
			for(SwiperReadModel readModel:readModels){
				builder.append(readModel+"|");
			}
		}else{
			builder.append("null");
		}
		builder.append(",");
		// Null arrays print as "null", so Dump.getHexDump is only called on non-null data.
		builder.append("firstTrackData:"+(firstTrackData==null?"null":Dump.getHexDump(firstTrackData))+",");
		builder.append("secondTrackData:"+(secondTrackData==null?"null":Dump.getHexDump(secondTrackData))+",");
		builder.append("thirdTrackData:"+(thirdTrackData==null?"null":Dump.getHexDump(thirdTrackData))+",");
		// validDate, serviceCode, ksn and extInfo are left out of this summary.
		builder.append("trackDatas:"+(trackDatas==null?"null":Dump.getHexDump(trackDatas)));
		builder.append(")");
		return builder.toString();
	}	

}

package com.newland.me11.mtype.module.common.swiper;

import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/**
 * 
 *MSR接口<br/>
 *<p>
 *带IC卡功能的设备具有刷卡（含国内的IC卡）的功能<br/>
 *<p>
 *本模块可以模拟两卡通设备刷卡功能，定义了磁道内信息是否密文或者明文的设置方式。 
 */
public interface Swiper extends Module {

	/**
	 * 
	 *设置需要解析的磁道类型,密文形式输出<br/>
	 * @param readModels 要从刷卡得到的结果中提取的磁道数据。<br/>
	 *        <ul>
	 *        <li>SwiperReadModel.FIRST_TRACK（首磁道）设置了该读取方式，则可以从读磁结果中得到原始的首磁道数据<li/>
	 *        <li>SwiperReadModel.SECOND_TRACK（次磁道）设置了该读取方式，则可以从读磁结果中得到原始的次磁道数据<li/>
	 *        <li>SwiperReadModel.THIRD_TRACK（三磁道）设置了该读取方式，则可以从读磁结果中得到原始的三磁道数据<li/>
	 *        <li>FIRST_THIRD_TRACK（一三磁道）设置了该读取方式，则可以从读磁结果中得到原始的一三磁道数据<li/>
	 *        </ul>
	 */
	SwipResult readEncryptResult(SwiperReadModel[] swiperReadModels,
			WorkingKey keyIndex, String chv, byte[] pinKeyIndex,
			String tdesIV);
	/**
	 * 
	 *设置需要解析的磁道类型和WorkingKey的索引，并设定默认4位CHV<br/> 
	 * <p>
	 *当进行密文读取时，需要使用此接口。<br/> 
	 * @param readModels  要从刷卡得到的结果中提取的磁道数据。 
	 *            <ul>
	 *            <li>SwiperReadModel.FIRST_TRACK（首磁道）设置了该读取方式，则可以从读磁结果中得到原始的首磁道数据<li/>
	 *            <li>SwiperReadModel.SECOND_TRACK（次磁道）设置了该读取方式，则可以从读磁结果中得到原始的次磁道数据<li/>
	 *            <li>SwiperReadModel.THIRD_TRACK（三磁道）设置了该读取方式，则可以从读磁结果中得到原始的三磁道数据<li/>
	 *            <li>FIRST_THIRD_TRACK（一三磁道）设置了该读取方式，则可以从读磁结果中得到原始的一三磁道数据<li/>
	 *            </ul>
	 * @param tdesIV 此参数只在ME11中生效，为各种tdes加解密算法所需的初始化向量，如果是单DES加解密算法则输入8字节全0即可。<br/>
     * @param workingKeyIndex 确定此次刷卡结果加密算法所用的工作密钥索引（由keyIndex产生）,如果支持动态加密则必须设置正确的索引，否则依据实现此索引可设定为0。<br/>
     * @param pinKeyIndex  确定此次加密CHV是所用的pin密钥索引。<br/>
    * @param chv 4位无值型pin码(0000),注意：磁道读取时需要使用此PIN码，使用后会清空。<br/>
	 */
	SwipResult readEncryptResult(SwiperReadModel[] readModels,
			TrackSecurityPaddingType trackSecurityPaddingType, WorkingKey keyIndex,
			String expiryDate, byte[] serviceCode,String chv);
	
	/**
	 * 
	 *设置需要解析的磁道类型和WorkingKey的索引，并设定CHV<br/> 
	 * <p>
	 *当进行密文读取时，需要使用此接口。<br/>
	 * @param readModels  要从刷卡得到的结果中提取的磁道数据。<br/> 
	 *            <ul>
	 *            <li>SwiperReadModel.FIRST_TRACK（首磁道）设置了该读取方式，则可以从读磁结果中得到原始的首磁道数据<li/>
	 *            <li>SwiperReadModel.SECOND_TRACK（次磁道）设置了该读取方式，则可以从读磁结果中得到原始的次磁道数据<li/>
	 *            <li>SwiperReadModel.THIRD_TRACK（三磁道）设置了该读取方式，则可以从读磁结果中得到原始的三磁道数据<li/>
	 *            <li>FIRST_THIRD_TRACK（一三磁道）设置了该读取方式，则可以从读磁结果中得到原始的一三磁道数据<li/>
	 *            </ul>
	 * @param workingKeyIndex 确定此次刷卡结果加密算法所用的工作密钥索引（由keyIndex产生）,如果支持动态加密则必须设置正确的索引，否则依据实现此索引可设定为0。 <br/>
     * @param chv 4位无值型pin码(0000),注意：磁道读取时需要使用此PIN码，使用后会清空。 <br/>
	 */
	SwipResult readEncryptResult(SwiperReadModel[] readModels,	
			WorkingKey keyIndex, String chv);
	
	
	
	/**
	 * 
	 *设置需要解析的磁道类型,密文形式输出<br/>
	 * <p>
	 *该接口可删除<br/>
	 * @param readModels 要从刷卡得到的结果中提取的磁道数据。<br/>
	 *        <ul>
	 *        <li>SwiperReadModel.FIRST_TRACK（首磁道）设置了该读取方式，则可以从读磁结果中得到原始的首磁道数据<li/>
	 *        <li>SwiperReadModel.SECOND_TRACK（次磁道）设置了该读取方式，则可以从读磁结果中得到原始的次磁道数据<li/>
	 *        <li>SwiperReadModel.THIRD_TRACK（三磁道）设置了该读取方式，则可以从读磁结果中得到原始的三磁道数据<li/>
	 *        <li>FIRST_THIRD_TRACK（一三磁道）设置了该读取方式，则可以从读磁结果中得到原始的一三磁道数据<li/>
	 *        </ul>
     * @param keyIndex 设置密钥槽索引，适用于多密钥槽场景 。<br/>
     *  <ul>
     *  <li>当Swiper模块提供多密钥槽机制时,本参数的合法范围最少可以[0,5],表示最多提供6个密钥槽。<li/>
     *  <li>此参数只在ME11中生效，为各种tdes加解密算法所需的初始化向量，如果是单DES加解密算法则输入8字节全0即可。<li/>  
     *  <ul>
     * @param workingKeyIndex 确定此次刷卡结果加密算法所用的工作密钥索引（由keyIndex产生）,如果支持动态加密则必须设置正确的索引，否则依据实现此索引可设定为0。<br/>
     * @param pinKeyIndex  确定此次加密CHV是所用的pin密钥索引。<br/>
     * @param chv 4位无值型pin码(0000),注意：磁道读取时需要使用此PIN码，使用后会清空。<br/>
	 */
	SwipResult readSimposResult(SwiperReadModel[] readModels,
			TrackSecurityPaddingType trackSecurityPaddingType, WorkingKey workingKey,
			String expiryDate, byte[] data, String serviceCode);

	/**
	 * 
	 *获取明文的磁道公钥<br/>
	 * <p>
	 *为了适应LPK加密的密码机制，需要针对于明文进行PKI的加密处理，为密钥的加密提供支持<br/>
	 * @param readModels 要从刷卡得到的结果中提取的磁道数据。 <br/>
	 *            <ul>
     *        <li>SwiperReadModel.FIRST_TRACK（首磁道）设置了该读取方式，则可以从读磁结果中得到原始的首磁道数据<li/>      
     *        <li>SwiperReadModel.SECOND_TRACK（次磁道）设置了该读取方式，则可以从读磁结果中得到原始的次磁道数据<li/>        
     *        <li>SwiperReadModel.THIRD_TRACK（三磁道）设置了该读取方式，则可以从读磁结果中得到原始的三磁道数据<li/>        
     *        <li>FIRST_THIRD_TRACK（一三磁道）设置了该读取方式，则可以从读磁结果中得到原始的一三磁道数据<li/>   
	 *            </ul>
	 * @param pkiModel 公钥的加密方式，目前定义为RSA的加密情况
	 * @param keyIndex 提供的公钥对应的公钥对的索引。此处密钥槽的合法范围为[1,4]，目前只支持4个密钥槽。<br/>
     * @param data  与磁道公钥对应的公钥的内容，主要是磁道在通过PIN密钥加密的公钥进行加密的密文（显示长度为128字节），受ME11模块限制，只能为非CRT方式。<br/>
	 */
	@Deprecated
	SwipResult readPKIResult(SwiperReadModel[] readModels,
			TrackSecurityPaddingType trackSecurityPaddingType, int keyIndex,
			byte[] data, String expiryDate);

	/**
	 * 
	 *以明文形式输出磁道信息<br/>
	 * <p>
	 *该接口可删除<br/>
	 * @param  读卡模式将输出明文的磁道信息<br/>
	 */
    SwipResult readPlainResult(SwiperReadModel[] readModels);
    
}

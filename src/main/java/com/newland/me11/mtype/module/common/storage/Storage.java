package com.newland.me11.mtype.module.common.storage;

import com.newland.me11.mtype.Module;

/**
 * 
 *存储器接口<br/>
 *<p>
 *在特定场景下，可使用该模块的功能实现对设备的数据存储
 */
public interface Storage extends Module{
	
	/**
	 * 
	 *初始化存储数据结构<br/>
	 * <p>
	 *该接口用于设定要存储的数据结构，完成初始化工作<br/>
	 *
	 * @param recordName 要设定的结构名称<br/>
	 * @param recordCount 结构的存储上限条数<br/>
	 * @param recordLength 存储数据的长度<br/>
	 * @param searchKeyOffset 存储数据中查找关键字段字节偏移<br/>
	 * @param searchKeyLength 存储数据中查找关键字段字节长度<br/>
	 * @return 初始化成功返回true, 初始化失败返回false；<br/>
	 * 设定的存储结构存在，且字段信息包含内容完全相同，返回true），其他情况返回false<br/>
	 */
	boolean initializeRecord(String recordName,int recordCount,
			int recordLength,int searchKeyOffset,int searchKeyLength,int saveDateInneedKey);
	
	/**
	 * 
	 *获取存储结构中现有记录的条数<br/>
	 * <p>
	 *该接口用于得到存储结构当前拥有的记录条数<br/>
	 * <ul>
	 * <li>1) 存储结构已创建，返回存储结构中现有记录的条数；<li/>
	 * <li>2) 存储结构不存在，返回-2；<li/>
	 * <li>3)其他不可预料错误，返回-1。<li/>
	 * <ul/>
	 * @param recordName 存储结构名<br/>
	 * @return int 当前记录存储条数<br/>
	 */
	int fetchRecordCount(String recordName);
	
	/**
	 * 
	 *新增一条记录到存储结构中<br/>
	 * <p>
	 *该接口用于增加数据记录<br/>
	 * @param recordName 存储结构名<br/>
	 * @param data 需要保存的记录<br/>
	 * return StorageResult 执行结果<br/>
	 */
	StorageResult addRecord(String recordName,byte[] data);
	
	/**
	 * 
	 *根据RecordNo或者SearchKey最相近的一条记录并更新<br/>
	 * <p>
	 *该接口用于更新制定记录序列号的记录<br/>
	 * @param recordName 存储结构名<br/>
	 * @param recordNo要更新的记录的记录序号<br/>
	 * @param rk或记录关键字段的起始标识<br/>
	 * @param rv一般与searchKeyOffset参数同时使用<br/>
	 * @param data更新后的记录内容<br/>
	 * return StorageResult 执行结果<br/>
	 */
	StorageResult updateRecord(String recordName,int recordNo,String rk,String rv, byte[] data);
	
	/**
	 *  
	 *查找指定记录序列号或者肖要关键字最相近的记录<br/>
	 * <p>
	 *该接口用于得到指定记录序列号或者肖要关键字最相近的记录内容<br/>
	 * @param recordName 存储结构名<br/>
	 * @param recordNo要查找的记录的记录序号<br/>
	 * @param rk或记录关键字段的起始标识<br/>
	 * @param rv记录关键字与标识对应数据,一般与searchKeyOffset参数同时使用<br/>
	 * return 经过模糊快速查找方式得到的记录，返回的是最适合的匹配结果<br/>
	 */
	byte[] fetchRecord(String recordName,int recordNo,String rk,String rv);

}

/*
 * String names for magnetic-track encryption algorithms, grouped in a nested constants class and
 * referenced as MESeriesConst.TrackEncryptAlgorithm plus the field name.
 */
package com.newland.me11.mtype.common;

/**
 * The outer class declares nothing of its own and only serves as the namespace for the nested set.
 */
public class MESeriesConst {
	/**
	 * 磁道加密 定义
	 */
	public static final class TrackEncryptAlgorithm{
		/**
		 * Values are plain Strings rather than an enum, so nothing at compile time limits a caller
		 * to this list. Adding a mode takes only another constant here.
		 */
		public static final String BY_FULLTRACK_ENCRYPT_MODEL = "BY_FULLTRACK_ENCRYPT_MODEL";//通用加密方式
		public static final String BY_UNIONPAY_MODEL = "BY_UNIONPAY_MODEL";
		public static final String BY_MINIPAY_MODEL = "BY_MINIPAY_MODEL";
		public static final String BY_FUIOU_MODEL = "BY_FUIOU_MODEL";
		public static final String BY_ICARDPAY_MODEL = "BY_ICARDPAY_MODEL";
		public static final String BY_ALLINPAY_MODEL = "BY_ALLINPAY_MODEL";
		public static final String BY_QDONE_MODEL = "BY_QDONE_MODEL";
		public static final String BY_99BILL_MODEL = "BY_99BILL_MODEL";
		public static final String BY_CHINAUMS_BOX_MODEL = "BY_CHINAUMS_BOX_MODEL";
		public static final String BY_LAKALA_KAIDIANBAO_MODEL = "BY_LAKALA_KAIDIANBAO_MODEL";
		public static final String BY_HANDPAY_MODEL = "BY_HANDPAY_MODEL";
		public static final String BY_EPTOK_MODEL = "BY_EPTOK_MODEL";
		public static final String BY_HEFU_MODEL = "BY_HEFU_MODEL";
		public static final String BY_GUOTONGFY_MODEL = "BY_GUOTONGFY_MODEL";
		public static final String BY_DIANYIN_MODEL = "BY_DIANYIN_MODEL";
		public static final String BY_HANXIN_MODEL = "BY_HANXIN_MODEL";
		public static final String BY_YIFUBAO_MODEL = "BY_YIFUBAO_MODEL";
		public static final String BY_JIFUBAO_MODEL = "BY_JIFUBAO_MODEL";
		public static final String BY_M10_MODEL     = "BY_M10_MODEL";
		public static final String BY_PLAIN_MODEL = "BY_PLAIN_MODEL";
		public static final String BY_TONGYIN_MODEL  = "BY_TONGYIN_MODEL ";
		public static final String BY_SHENFU_MODEL = "BY_SHENFU_MODEL";
	}

}

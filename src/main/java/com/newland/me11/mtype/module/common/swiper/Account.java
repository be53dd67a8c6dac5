package com.newland.me11.mtype.module.common.swiper;

/**
 * The card account of a swipe.
 */
public class Account {
	private String acctNo;

	public Account(String acctNo) {
		this.acctNo = acctNo;
	}

	public String getAcctNo() {
		return acctNo;
	}

	@Override
	public String toString() {
		return acctNo;
	}
}

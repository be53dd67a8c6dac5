package com.newland.me11.mtype.module.common.printer;

public enum WordStockType {
}

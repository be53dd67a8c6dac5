package com.newland.me11.mtype.module.common.emv;

public enum EmvTagType {
}

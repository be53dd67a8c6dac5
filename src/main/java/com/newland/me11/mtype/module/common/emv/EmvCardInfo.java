package com.newland.me11.mtype.module.common.emv;

public class EmvCardInfo {
}

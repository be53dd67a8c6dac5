package com.newland.me11.mtype.module.common.quickpass;

public enum QPKeyMode {
}

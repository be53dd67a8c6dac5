package com.newland.me11.mtype.module.common.cardreader;

public class CardRule {
}

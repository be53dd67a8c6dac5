package com.newland.me11.mtype.module.common.security;

public enum CertifiedModel {
}

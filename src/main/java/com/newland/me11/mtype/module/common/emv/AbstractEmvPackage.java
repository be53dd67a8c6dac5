package com.newland.me11.mtype.module.common.emv;

/**
 * Base of the EMV data classes whose fields are bound to tags with EmvTagDefined.
 */
public abstract class AbstractEmvPackage {
}

/*
 * Metadata for one EMV tag: number, name, value type, class, tag type and fixed or ranged length.
 */
package com.newland.me11.mtype.module.common.emv;

public interface EmvTagRef {
	int getTag();

	String getName();

	EmvTagValueType getTagValueType();

	EmvTagClass getTagClass();

	EmvTagType getTagType();

	EmvLenType getEmvLenType();

	int getFixedLen();

	int getMaxLen();

	int getMinLen();

	boolean isModelFixedLen();

	boolean isModelScopeLen();
}

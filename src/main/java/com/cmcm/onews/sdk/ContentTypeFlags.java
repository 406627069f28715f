/*
 * Builds an int bit mask of content types by OR-ing single bits in, through withType or the
 * withFlagN shortcuts, and converts it to and from a "0x"-prefixed hex string. Every with method
 * changes this object and returns it, so calls chain, and setting a bit twice has no effect.
 */
package com.cmcm.onews.sdk;

import android.text.TextUtils;

/**
 * Content type bit flags, read from and written as a hex string.
 */
public class ContentTypeFlags {

	/**
	 * Current mask; it starts at 0 and setFromHex replaces it rather than merging into it.
	 */
	int flags = 0;

	/**
	 * Bit values read by withFlag1 through withFlag1024; the larger bits are written as hex
	 * literals in their own methods.
	 */
	public final int FLAG_1 = 1;
	public final int FLAG_2 = 2;
	public final int FLAG_4 = 4;
	public final int FLAG_8 = 8;
	public final int FLAG_16 = 16;
	public final int FLAG_32 = 32;
	public final int FLAG_64 = 64;
	public final int FLAG_128 = 128;
	public final int FLAG_256 = 256;
	public final int FLAG_512 = 512;
	public final int FLAG_1024 = 1024;

	/**
	 * Accepts only a lowercase "0x" prefix followed by hex digits: "0x1A" sets flags to 26, while
	 * "1A", "0X1A", null or "" fail the prefix check and "0x" or "0x80000000" fail parseInt; both
	 * failures surface as RuntimeException.
	 */
	protected void setFromHex(String hexValue) {

		if (TextUtils.isEmpty(hexValue) || !hexValue.startsWith("0x"))
			throw new RuntimeException(
					"ctype value err : use hex form number like 0x123");

		try {
			flags = Integer.parseInt(hexValue.substring(2), 16);
		} catch (Exception e) {
			throw new RuntimeException("ctype value convert to int err "
					+ e.getMessage());
		}
	}

	public ContentTypeFlags withType(int type) {
		// Only the twenty single-bit values 1 through 524288 (2^0 to 2^19) are accepted; 0 or a
		// combined value such as 3 falls to default and throws.
		switch (type) {
		case 1:
		case 2:
		case 4:
		case 8:
		case 16:
		case 32:
		case 64:
		case 128:
		case 256:
		case 512:
		case 1024:
		case 2048:
		case 4096:
		case 8192:
		case 16384:
		case 32768:
		case 65536:
		case 131072:
		case 262144:
		case 524288:
			flags |= type;
			return this;
		default:
			throw new RuntimeException(
					"type should be defined in ONewsContentType");
		}
	}

	public ContentTypeFlags withFlag1() {
		flags |= this.FLAG_1;
		return this;
	}

	public ContentTypeFlags withFlag2() {
		flags |= this.FLAG_2;
		return this;
	}

	public ContentTypeFlags withFlag4() {
		flags |= this.FLAG_4;
		return this;
	}

	public ContentTypeFlags withFlag8() {
		flags |= this.FLAG_8;
		return this;
	}

	public ContentTypeFlags withFlag16() {
		flags |= this.FLAG_16;
		return this;
	}

	public ContentTypeFlags withFlag32() {
		flags |= this.FLAG_32;
		return this;
	}
	
	public ContentTypeFlags withFlag64() {
		flags |= this.FLAG_64;
		return this;
	}
	
	public ContentTypeFlags withFlag128() {
		flags |= this.FLAG_128;
		return this;
	}
	
	public ContentTypeFlags withFlag256() {
		flags |= this.FLAG_256;
		return this;
	}

	public ContentTypeFlags withFlag512() {
		flags |= this.FLAG_512;
		return this;
	}

	public ContentTypeFlags withFlag1024() {
		flags |= this.FLAG_1024;
		return this;
	}

	public ContentTypeFlags withFlag4096() {
		flags |= 0x1000;
		return this;
	}

	public ContentTypeFlags withFlag8192() {
		flags |= 0x2000;
		return this;
	}

	public ContentTypeFlags withFlag262144() {
		flags |= 0x40000;
		return this;
	}

	public ContentTypeFlags withFlag524288() {
		flags |= 0x80000;
		return this;
	}

	/**
	 * Sets the same 0x20 bit as withFlag32.
	 */
	public ContentTypeFlags withFlag32Alias(){
		flags |= 0x20;
		return this;
	}

	public ContentTypeFlags withFlag2048(){
		flags |= 0x800;
		return this;
	}

	public ContentTypeFlags withFlag131072() {
		flags |= 0x20000;
		return this;
	}

	/**
	 * Pads a single hex digit to two, so 5 gives "0x05" and 0 gives "0x00", while 0x1234 stays
	 * "0x1234"; the result has the form setFromHex accepts.
	 */
	public String toHexString() {
		String result = Integer.toHexString(flags);
		if (result.length() == 1)
			result = String.format("0x0%s", result);
		else
			result = String.format("0x%s", result);
		return result;
	}
}

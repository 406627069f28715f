/*
 * Identifies a news scenario by four bytes in a big-endian ByteBuffer, read together as one int,
 * plus a separate content type. Instances come from fromBytes, from hex text, from a Parcel or by
 * copying. getHexValue renders the bytes as "0x" plus eight hex digits. That text is the table
 * parameter of every ONewsProvider URI built here and is what writeToParcel stores, so a parcel
 * round trip goes bytes, then hex, then Integer.decode, then bytes. The variants differ in bytes 2
 * and 3 (1/1, 4/4, 5/5, or 0/3 for the default), while byte 1 carries the channel.
 */
package com.cmcm.onews.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.storage.ONewsProvider;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ONewsScenario implements Parcelable {
	private static final int SLOT_0 = 0;
	private static final int SLOT_1 = 1;
	private static final int SLOT_2 = 2;
	private static final int SLOT_3 = 3;
	/**
	 * Big-endian by default, so SLOT_0 is the most significant byte: bytes 00 07 01 01 read as
	 * 0x00070101.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(4);
	private String cType;

	public static final Creator<ONewsScenario> CREATOR =
			new Creator<ONewsScenario>() {
				public ONewsScenario parseParcel(final Parcel in) {
					return new ONewsScenario(in);
				}

				public ONewsScenario[] newArrayOf(final int size) {
					return new ONewsScenario[size];
				}

                @Override
                public ONewsScenario createFromParcel(Parcel source) {
                    return parseParcel(source);
                }

                @Override
                public ONewsScenario[] newArray(int size) {
                    return newArrayOf(size);
                }
            };

	@Override
	public int describeContents() {
		return 0;
	}

	public ONewsScenario() {
	}


    private ONewsScenario(final Parcel parcel) {
		// Reads the hex text, then cType, the same order writeToParcel writes them.
		String scenarioString = parcel.readString();
		setFromHex(scenarioString);
		this.cType = parcel.readString();
    }

    public ONewsScenario(final ONewsScenario scenario) {
    	// Absolute getInt and putInt copy all four bytes without moving either buffer's position.
    	// cType is copied by reference.
    	this.buffer.putInt(0, scenario.buffer.getInt(0));
    	this.cType = scenario.cType;
    }

	// byte 0 is always zero; bytes 1 to 3 hold the given values
	public static ONewsScenario fromBytes(final byte slot3, final byte slot2, final byte slot1) {
		// Arguments arrive highest slot first, so slot3 lands in the last, least significant byte.
		// The absolute puts leave the position at 0, which the relative getInt in getHexValue
		// relies on.
		final ONewsScenario scenario = new ONewsScenario();
		scenario.buffer.put(SLOT_0, (byte) 0);
		scenario.buffer.put(SLOT_1, slot1);
		scenario.buffer.put(SLOT_2, slot2);
		scenario.buffer.put(SLOT_3, slot3);
		return scenario;

	}


	public String getHexValue() {
		// Reads from a read-only view, so this buffer's position does not move and the call can be
		// repeated.
		return String.format("0x%08x", buffer.asReadOnlyBuffer().getInt());
	}

	/**
	 * Writes SLOT_1, the same byte getByte1 and getCategory read. Changing it changes the hex key
	 * and every URI built afterwards.
	 */
	protected void setSecondByte(final byte second) {
		buffer.put(SLOT_1, second);
	}

	public String getByte3Hex() {
		// A negative byte prints unsigned, so (byte) -1 gives "0xff".
		return String.format("0x%02x", buffer.get(SLOT_3));
	}

	public String getByte2Hex() {
		return String.format("0x%02x", buffer.get(SLOT_2));
	}

	public String getByte1Hex() {
		return String.format("0x%02x", buffer.get(SLOT_1));
	}

	public byte getByte3() {
		return buffer.get(SLOT_3);
	}

	public byte getByte2() {
		return buffer.get(SLOT_2);
	}

	public byte getByte1() {
		return buffer.get(SLOT_1);
	}


	@Override
	public String toString() {
		// The suffix is always ONLINE; only the hex part varies.
		final String syncAction = "ONLINE";
		return String.format("[Scenario %s | %s]", getHexValue(), syncAction);
	}

	public String getHexNoPrefix() {
		return String.format("%08x", buffer.asReadOnlyBuffer().getInt());
	}

	public String getHexWithPrefix() {
		return "0x" + String.format("%08x", buffer.asReadOnlyBuffer().getInt());
	}


    public static ONewsScenario fromLowByte(final byte id) {
		// Sets bytes 2 and 3 to 1 and puts the id in byte 1: id 7 gives "0x00070101".
		ONewsScenario scenario = fromBytes((byte) 1, (byte) 1, id);
		if(scenario == null){
			throw new NullPointerException("ONewsScenario can't be null (ONewsScenario create)");
		}
		return scenario;
    }

    public static ONewsScenario fromString(String scenarioString) {
		ONewsScenario  scenario = new ONewsScenario();
		scenario.setFromHex(scenarioString);
    	return scenario;
    }

	public void setFromHex(String scenarioString) {
		// Integer.decode takes "0x", "#", octal with a leading 0, or decimal. Text that does not
		// parse throws NumberFormatException, and so does a value above 0x7fffffff. That is why
		// byte 0 must stay below 0x80 for the hex round trip to work.
		int i = Integer.decode(scenarioString);
		// The relative put needs position 0, which every constructor and factory leaves. The flip
		// then resets position to 0 and the limit to 4 for the later reads.
		buffer.putInt(i);
		((Buffer) buffer).flip();
	}


	public static ONewsScenario createDefaultScenario() {
		// Gives bytes 00 ff 00 03, that is "0x00ff0003".
		return fromBytes((byte)3, (byte) 0, (byte) -1);
	}

    public static ONewsScenario fromLowByteType5(byte id) {
        // id 7 gives "0x00070505".
        return fromBytes((byte)5, (byte)5, id);
    }

    public ONewsScenario toType5() {
        // Returns a new object that keeps only byte 1. cType is not carried over, so the result's
        // getCType falls back to the SDK value.
        return fromBytes((byte)5,(byte)5,getByte1());
    }

    public ONewsScenario toType4() {
        return fromBytes((byte)4,(byte)4,getByte1());
    }

	// the content type is kept beside the scenario bytes, not encoded in them
	public void setCType(String ctype) {
		this.cType = ctype;
	}

	public String getCType() {
		// A null cType falls back to the SDK's supported type on every call.
		return cType != null ? cType : ONewsSdk.INSTANCE.getSupportedCType();
	}

	public boolean isType4() {
		// Checks only bytes 2 and 3, so any channel in byte 1 counts.
		return getByte3() == (byte) 4 && getByte2() == (byte) 4;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(getHexValue());
		parcel.writeString(cType);
	}

    public static List<ONewsScenario> allScenarios() {
        List<ONewsScenario> allInfoType = new ArrayList<ONewsScenario>();
        // The bound is SLOT_0, which is 0, so the list holds exactly one scenario, fromLowByte(0),
        // "0x00000101".
        for(byte i = 0; i <= SLOT_0; i++) {
            allInfoType.add(ONewsScenario.fromLowByte(i));
        }
        return allInfoType;
    }

	// the channel of a feed scenario (byte 1)
	public byte getCategory() {
		return getByte1();
	}

	// the related-news scenario of a channel (type 5)
	public static ONewsScenario createRelated(byte category) {
		return fromLowByteType5(category);
	}

	// the feed scenario of a channel
	public static ONewsScenario createByCategory(byte category) {
		return fromLowByte(category);
	}

	// key of the scenario's header row
	public String getScenarioKey() {
		return getHexValue();
	}

	// the type-4 companion whose rows go with this scenario's
	public ONewsScenario getRelatedScenario() {
		return toType4();
	}

	// uri for the scenario table
	public Uri getScenarioUri() {
		// Every URI below uses the content scheme, the ONewsProvider authority and table set to
		// the hex key; only the path and any extra parameters differ.
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.path("news/scenario");
		builder.authority(ONewsProvider.authority);
		builder.appendQueryParameter("table", this.getHexValue());
		return builder.build();
	}
	// uri for deleting the header
	public Uri getDeleteHeaderUri() {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.path("news/scenario/deleteheader");
		builder.authority(ONewsProvider.authority);
		builder.appendQueryParameter("table", this.getHexValue());
		return builder.build();
	}

	// uri for items before
	public Uri getBeforeUri() {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.path("news/before");
		builder.authority(ONewsProvider.authority);
		builder.appendQueryParameter("table", this.getHexValue());
		return builder.build();
	}

	// uri for items after
	public Uri getAfterUri() {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.path("news/after");
		builder.authority(ONewsProvider.authority);
		builder.appendQueryParameter("table", this.getHexValue());
		return builder.build();
	}

	// uri for a grouped, ordered and limited query
	public Uri buildQueryUri(String projection,
							   String selection,
							   String sortOrder,
							   String multipuleBy){
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.path("news/scenario");
		builder.authority(ONewsProvider.authority);
		builder.appendQueryParameter("table", this.getHexValue());
		// The query keys do not follow the argument names: projection goes to "group", selection
		// to "having", sortOrder to "order" and multipuleBy to "limit".
		builder.appendQueryParameter("group",projection);
		builder.appendQueryParameter("having", selection) ;
		builder.appendQueryParameter("order", sortOrder) ;
		builder.appendQueryParameter("limit", multipuleBy);
		return builder.build();
	}

	// uri for user data
	public Uri getUserUri() {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.path("news/user");
		builder.authority(ONewsProvider.authority);
		builder.appendQueryParameter("table", this.getHexValue());
		return builder.build();
	}

	// uri for the cache
	public Uri getCacheUri() {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.path("news/cache");
		builder.authority(ONewsProvider.authority);
		builder.appendQueryParameter("table", this.getHexValue());
		return builder.build();
	}

	// uri for body
	public Uri getBodyUri(int messageId) {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.path("news/body");
		builder.authority(ONewsProvider.authority);
		builder.appendQueryParameter("table", this.getHexValue());
		// The message id is sent under the "count" key.
		builder.appendQueryParameter("count", String.valueOf(messageId));
		return builder.build();
	}

	public Uri getAlbumUri() {
		final Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.authority(ONewsProvider.authority);
		builder.path("news/album");
		builder.appendQueryParameter("table", this.getHexValue());

		return builder.build();
	}

	/**
	 * Each setter below overwrites byte 1 in place with its fixed value, 0 to 29.
	 */
	public void setSecondByteTo0() {
		setSecondByte( (byte) 0);
	}

	public void setSecondByteTo1() {
		setSecondByte( (byte) 1);
	}

	public void setSecondByteTo2() {
		setSecondByte( (byte) 2);
	}
	public void setSecondByteTo3() {
		setSecondByte( (byte) 3);
	}
	public void setSecondByteTo4() {
		setSecondByte( (byte) 4);
	}
	public void setSecondByteTo5() {
		setSecondByte( (byte) 5);
	}
	public void setSecondByteTo6() {
		setSecondByte( (byte) 6);
	}
	public void setSecondByteTo7() {
		setSecondByte( (byte) 7);
	}
	public void setSecondByteTo8() {
		setSecondByte( (byte) 8);
	}
	public void setSecondByteTo9() {
		setSecondByte( (byte) 9);
	}

	public void setSecondByteTo10() {
		setSecondByte( (byte) 10);
	}

	public void setSecondByteTo11() {
		setSecondByte( (byte) 11);
	}
	public void setSecondByteTo12() {
		setSecondByte( (byte) 12);
	}
	public void setSecondByteTo13() {
		setSecondByte( (byte) 13);
	}
	public void setSecondByteTo14() {
		setSecondByte( (byte) 14);
	}
	public void setSecondByteTo15() {
		setSecondByte( (byte) 15);
	}
	public void setSecondByteTo16() {
		setSecondByte( (byte) 16);
	}
	public void setSecondByteTo17() {
		setSecondByte( (byte) 17);
	}
	public void setSecondByteTo18() {
		setSecondByte( (byte) 18);
	}
	public void setSecondByteTo19() {
		setSecondByte( (byte) 19);
	}
	public void setSecondByteTo20() {
		setSecondByte( (byte) 20);
	}
	public void setSecondByteTo21() {
		setSecondByte( (byte) 21);
	}
	public void setSecondByteTo22() {
		setSecondByte( (byte) 22);
	}
	public void setSecondByteTo23() {
		setSecondByte( (byte) 23);
	}
	public void setSecondByteTo24() {
		setSecondByte( (byte) 24);
	}
	public void setSecondByteTo25() {
		setSecondByte( (byte) 25);
	}
	public void setSecondByteTo26() {
		setSecondByte( (byte) 26);
	}
	public void setSecondByteTo27() {
		setSecondByte( (byte) 27);
	}
	public void setSecondByteTo28() {
		setSecondByte( (byte) 28);
	}
	public void setSecondByteTo29() {
		setSecondByte( (byte) 29);
	}
}

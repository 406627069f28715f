/*
 * Holds one news channel's id, name, position, page size, flag and icon keys, and fixes a
 * ChannelType when the channel is built so that the is*Channel checks are plain comparisons on
 * that type. The constructor used decides how the type is found: from the id, from the rank id
 * only, or from a position argument. toJson turns a list of channels into a JSON array string
 * whose position values follow list order. equals treats two channels with the same id as equal.
 */
package com.cm.olympic.news;

import com.cm.olympic.news.NewsItem.ChannelType;

import java.util.ArrayList;
import java.util.List;

public class Channel {
	/**
	 * Id values the first constructor tests when it picks a type; ID_CARD has the same value as
	 * the -2 the third constructor compares its position argument against.
	 */
	public static final long ID_INDEX = 0;
	public static final long ID_RANK = -1;
	public static final long ID_CARD = -2;
	public static final long ID_VIDEO = 28;
	public static final long ID_ALT_29 = 29;
	public static final long ID_LOCALNEWS = 45;


	private long channelId;
	private String channelName;
	private int position;

	private int pageSize = 8;
	private int channelFlag = 0;
	private ChannelType type;

	// SubChannelId
	private long subChannelId = 0;

	private String iconNormal = "";
	private String iconPush = "";
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ONE = 1;
	public static final long FLAG_NONE = 0x00;
	public static final long FLAG_ONE = 0x01;
	public static final long LARGE_ID = 10000;
	// 频道关键字
	public ArrayList<String> tagList;

	/**
	 * Maps the id to a type: -1 gives RANK, 0 INDEX, 27 DUANZI, 28 VIDEO, 45 LOCALNEWS, and any
	 * other id, 29 included, gives OTHERS.
	 */
	public Channel(long id, String name, int position, int pageSize,
			int channelFlag, String normal, String push) {
		channelId = id;
		channelName = name;
		this.position = position;
		this.pageSize = pageSize;
		this.channelFlag = channelFlag;
		this.iconNormal = normal;
		this.iconPush = push;
		if (id == ID_RANK) {
			type = ChannelType.RANK;
		} else if (id == ID_INDEX) {
			type = ChannelType.INDEX;
		} else if (id == 27) {
			type = ChannelType.DUANZI;
		}else if (id == ID_VIDEO) {
            type = ChannelType.VIDEO;
        }else if (id ==ID_LOCALNEWS ) {
        	type = ChannelType.LOCALNEWS;
        }else {
			type = ChannelType.OTHERS;
		}
	}
	
	/**
	 * The only constructor that sets tagList. The type is RANK for id -1 and otherwise stays null,
	 * so every is*Channel check returns false.
	 */
	public Channel(long id, String name, int position, int pageSize,
			ArrayList<String> editorTagList,
			String normal, String push) {
		channelId = id;
		channelName = name;
		this.position = position;
		this.pageSize = pageSize;
		this.tagList = editorTagList;
		this.iconNormal = normal;
		this.iconPush = push;
		if (id == ID_RANK) {
			type = ChannelType.RANK;
		}
	}
	/**
	 * Takes position first and id third. The position argument only chooses the type (CARD when it
	 * is -2, else null) and is not stored, so getPosition returns 0 until setPosition is called.
	 */
	public Channel(long position, String name, long id, int pageSize, String normal,
			String push) {
		channelId = id;
		channelName = name;
		this.pageSize = pageSize;
		this.iconNormal = normal;
		this.iconPush = push;
		if (position == -2) {
			type = ChannelType.CARD;
		} 
	}
	public String getIconNormal() {
		return iconNormal;
	}

	public String getIconPush() {
		return iconPush;
	}

	public void setChannelFlag(int iflag) {
		channelFlag = iflag;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getChannelFlag() {
		return channelFlag;
	}

	public void setChannelName(String s) {
		this.channelName = s;
	}

	public boolean isCardChannel() {
		return type == ChannelType.CARD;
	}
	public boolean isLocalNewsChannel() {
		return type == ChannelType.LOCALNEWS;
	}

	public boolean isIndexChannel() {
		return type == ChannelType.INDEX;
	}

	public boolean isRankChannel() {
		return type == ChannelType.RANK;
	}

	public boolean isDuanziChannel() {
		return type == ChannelType.DUANZI;
	}
	public boolean isVideoChannel() {
		return type == ChannelType.VIDEO;
	}

	public void setSubChannelId(long id) {
		this.subChannelId = id;
	}

	public long getSubChannelId() {
		return subChannelId;
	}

	/**
	 * Equality rests on channelId alone, so two channels with different names but the same id are
	 * equal; for a non-Channel argument it falls back to Object identity.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Channel) {
			return ((Channel) o).getChannelId() == channelId;
		} else {
			return super.equals(o);
		}
	}

	/**
	 * {"id":"2","name":"娱乐","position":"0","channel":"0","pagesize":"8","iconnormal"
	 * :"","iconpush":""}, {"id":"19","name":"游戏","position":"1","channel":"0",
	 * "pagesize":"8","iconnormal":"","iconpush":""},
	 */
	public static String toJson(List<Channel> channels) {
		// Builds the text by hand with every value quoted as a string. The opening bracket is
		// added only at index 0 and the closing one with the last object, so an empty list yields
		// an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = channels.get(i);
			if (i == 0)
				sb.append("[");
			sb.append("{");
			sb.append("\"id\":\"" + channel.getChannelId() + "\",");
			sb.append("\"name\":\"" + channel.getChannelName() + "\",");
			// Writes the list index, not the stored position, so a channel at index 2 is saved
			// with position "2" whatever getPosition returns; the flag follows under the key
			// "channel".
			sb.append("\"position\":\"" + i + "\",");
			sb.append("\"channel\":\"" + channel.getChannelFlag() + "\",");
			sb.append("\"pagesize\":\"" + channel.getPageSize() + "\"");
			if (channel.getIconNormal() != "") {
				sb.append(",");
				sb.append("\"iconnormal\":\"" + channel.getIconNormal() + "\"");
			}
			if (channel.getIconPush() != "") {
				sb.append(",");
				sb.append("\"iconpush\":\"" + channel.getIconPush() + "\"");
			}
			if (i == channels.size() - 1) {
				sb.append("}]");
			} else {
				sb.append("},");
			}
		}
		return sb.toString();
	}
}

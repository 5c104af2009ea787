/*
 * Plain holder for one entry: itemType marks which of the two ChannelArtistItemType kinds it is,
 * and data holds an untyped payload that callers must cast.
 */
package com.garvato.core.channel.channelartist;

import com.dodola.rocoo.Hack;

public class ChannelArtistLineData {

	public static enum ChannelArtistItemType {
		ChannelArtist_Banner, ChannelArtist_JOIN;

		ChannelArtistItemType() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

	public ChannelArtistItemType itemType;
	public Object data;

	public ChannelArtistLineData() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}

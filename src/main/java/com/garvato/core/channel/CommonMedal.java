package com.garvato.core.channel;

import java.io.Serializable;

/**
 * A medal shown around a nickname in channel messages (ChannelMessage.getFormatNick): imgKey names its
 * image, pos where it goes (1 left, 2 with the medals, 3 right of the nickname, 4 in the tail, 5 in
 * place of the tail), and smaller priority comes first.
 */
public class CommonMedal implements Serializable {
    public String imgKey = "";
    public int pos;
    public int priority;
}

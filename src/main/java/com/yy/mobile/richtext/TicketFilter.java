package com.yy.mobile.richtext;

/** 频道的“飞机票”链接（yy:// 链接，见 {@link YyLinkRichText}） */
public class TicketFilter {

    public static boolean containsTicket(String text) {
        return text != null && YyLinkRichText.containsYyLink(text);
    }

    public static String replaceTickets(String text, String replacement) {
        return YyLinkRichText.replaceYyLinks(text, replacement);
    }
}

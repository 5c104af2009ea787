package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.util.Base64;

import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtLinkParser extends RichTextParser {
    /**
     * Group 1 captures the numeric id. The optional group 3 holds a payload whose character class
     * covers letters, digits, +, / and = but not square brackets, so in any match the last '[' and
     * ']' always frame that payload.
     */
    public static final String AT_REGEX = "yy://at/(\\d+)(-\\[([-A-Za-z0-9._\\/~%+&#?!=()@:$*',|]+)\\])?";
    public static final Pattern AT_PATTERN = Pattern.compile(AT_REGEX);
    /**
     * Text from the most recent parseAtSpans call; replaceNicknames rewrites it in place and
     * getMessage returns it.
     */
    private String message;

    public static boolean containsAtLink(String s) {
        Matcher matcher = AT_PATTERN.matcher(s);
        return matcher.find();
    }
    public String getMessage(){
        return message;
    }
    /**
     * Scans message left to right and keys each match by its start offset. Each span holds the
     * whole matched text (scheme, id and any bracketed payload, not just the digits), with safety
     * fixed at 1. Matches never overlap, so start offsets are unique keys, but the HashMap does
     * not keep text order. An empty message yields an empty map.
     */
    public Map<Integer, AtSpan> parseAtSpans(String message) {
        this.message = message;
        Map<Integer, AtSpan> atLinkSpans = new HashMap<>();
        Matcher matcher = AT_PATTERN.matcher(message);
        String uid ="";
        while (matcher.find()) {
            try {
                uid = message.substring(matcher.start(),
                        matcher.end());
                AtSpan atSpan = new AtSpan(matcher.start(), matcher.end(),uid,1);
                atLinkSpans.put(matcher.start(), atSpan);
            } catch (NumberFormatException e) {
                Logger2.warn("dexian---","parse Brower id o error :%s",e);
            }
            if(!Logger2.isDebugDisabled()){
                Logger2.debug("","nikename = %d",uid);
            }
        }
        return atLinkSpans;
    }

    /**
     * Offsets of one match (start inclusive, end exclusive, as Matcher reports them) plus the raw
     * link text in nickname; Parcelable so it can travel in a Bundle or Intent.
     */
    public static class AtSpan implements Parcelable {
        public int start;
        public int end;
        public String nickname;
        public int safety;

        public AtSpan(int start, int end, String nickname,int safety) {
            this.start = start;
            this.end = end;
            this.nickname = nickname;
            this.safety = safety;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them (start, end, nickname,
         * safety), so the two must change together.
         */
        protected AtSpan(Parcel in) {
            start = in.readInt();
            end = in.readInt();
            nickname = in.readString();
            safety = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(start);
            dest.writeInt(end);
            dest.writeString(nickname);
            dest.writeInt(safety);
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; id = " + nickname + ";safety = "+safety+"]";
        }

        public static final Creator<AtSpan> CREATOR = new Creator<AtSpan>() {
            public AtSpan createFromParcel(Parcel source) {
                return new AtSpan(source);
            }

            @Override
            public AtSpan[] newArray(int size) {
                return new AtSpan[size];
            }
        };
    }
    /**
     * Rewrites message, not the spannable. For each link with a bracketed payload it
     * Base64-decodes the text between the last '[' and ']' into length-prefixed UTF-8 fields. When
     * at least six fields come out, it replaces every occurrence of that link text with "@" plus
     * the fourth field (index 3). Payloads that fail to decode are logged and leave the text
     * unchanged.
     */
    private void replaceNicknames(Context context, Spannable spannable) {
        Set<Map.Entry<Integer, AtLinkParser.AtSpan>> set = parseAtSpans(spannable.toString()).entrySet();
        if (set != null && set.size() > 0) {
            for (Map.Entry<Integer, AtLinkParser.AtSpan> entry : set) {
                if (entry.getValue().nickname != null && entry.getValue().nickname.contains("[") && entry.getValue().nickname.contains("]")) {
                    int lastStart = entry.getValue().nickname.lastIndexOf("[");
                    int lastEnd = entry.getValue().nickname.lastIndexOf("]");
                    String content = entry.getValue().nickname.substring(lastStart + 1, lastEnd);
                    List<String> list = new ArrayList();
                    try {
                        // Flag 0 is Base64.DEFAULT. A decoded payload shorter than four bytes
                        // yields no fields, so its link is never replaced.
                        byte[] out = Base64.decode(content.getBytes(), 0);
                        if (out.length >= 4) {
                            // Each field is a 4-byte little-endian length followed by UTF-8 bytes
                            int i = 0;
                            // Reads records until the buffer is used up. For example, bytes 03 00
                            // 00 00 61 62 63 give one field "abc" and move i from 0 to 4 to 7. A
                            // trailing record with fewer than four length bytes, or a length
                            // running past the end, throws into the catch below and drops the
                            // replacement for this link.
                            while (i < out.length) {
                                byte[] temp = new byte[4];
                                int k = 0;
                                for (int j = i; j < i + 4; j++) {
                                    temp[k] = out[j];
                                    k++;
                                }
                                int lenBtys = decodeLength(temp);
                                i = i + 4;
                                list.add(new String(out, i, lenBtys,"UTF-8"));
                                i += lenBtys;
                            }
                        }
                        if (list.size() >= 6) {
                            message=message.replace(entry.getValue().nickname,
                                    "@" + list.get(3));
                            if(!Logger2.isVerboseDisabled()) {
                                Logger2.verbose(this,"entry.getValue().nickname = "+entry.getValue().nickname+"  mMsg = "+message);
                            }
                        }
                    } catch (Throwable throwable) {
                        Logger2.error(this,throwable);
                    }
                    if(!Logger2.isVerboseDisabled()) {
                        Logger2.verbose(this,list.toString());
                    }
                }
            }
        }
    }


    /**
     * Builds a 32-bit little-endian int from four bytes: {0x10, 0x01, 0x00, 0x00} gives 0x0110 =
     * 272. A top byte of 0x80 or more gives a negative value, which makes the String constructor
     * throw. data must hold at least four bytes.
     */
    public int decodeLength(byte[] data) {
        return (data[3] << 24) | ((data[2] & 0xFF) << 16) | ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int defaultColor) {
        parseSpannableWithData(context, spannable, defaultColor, null);
    }

    /**
     * Ignores defaultColor and data and applies no spans; the only effect is rewriting message, so
     * read getMessage afterwards.
     */
    @Override
    public void parseSpannableWithData(Context context, Spannable spannable, int defaultColor, Object data) {
        replaceNicknames(context, spannable);
    }
}

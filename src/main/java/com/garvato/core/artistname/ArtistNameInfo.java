/*
 * Holds an artist's name, style tag, guild and issue time for one uid, and updates them from a
 * string map only when that map names the same uid. Strings start empty and the time starts at
 * Uint32 zero, so these fields stay non-null unless the map supplies a null value. The style list
 * and editable flag are not touched by the update.
 */
package com.garvato.core.artistname;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * 艺人名信息
 */
public class ArtistNameInfo implements Serializable{

    /** 是否可设置艺人风格标签，true：可设置，false：不可设置 */
    public boolean bArtistStyleEditable = true;

    /** 用户uid */
    public long uid;

    /** 下发时间 */
    public Uint32 artistNameDate = new Uint32(0);

    /** 艺人风格标签 */
    public String artistStyle = "";

    /** 艺人名 */
    public String artistName = "";

    /** 工会名字 */
    public String guild = "";

    /** 艺人风格标签列表 */
    public Vector<String> styleList = new Vector<String>();

    /**
     * Keys read by setArtistNameInfo. KEY_UID gates the whole update, and the other keys each feed
     * one field.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_ARTIST_NAME_DATE = "artistNameDate";
    public static final String KEY_ARTIST_STYLE = "artistStyle";
    public static final String KEY_ARTIST_NAME = "artistName";
    public static final String KEY_ARTIST_GUILD = "guild";

    public ArtistNameInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * A null or empty map does nothing. A key that is absent leaves its field unchanged, so a
     * partial map updates only the fields it names.
     */
    public void setArtistNameInfo(Map<String, String> extendInfo) {
        if (extendInfo != null && extendInfo.size() > 0) {
            try {
                // The uid entry must equal this.uid as a decimal string: uid 42 needs "42", and
                // anything else returns with no change. A null value under KEY_UID throws
                // NullPointerException, which is caught and logged below.
                if (!extendInfo.containsKey(KEY_UID) || !extendInfo.get(KEY_UID)
                        .equals(String.valueOf(this.uid))) {
                    return;
                }
                if (extendInfo.containsKey(KEY_ARTIST_NAME)) {
                    this.artistName = extendInfo.get(KEY_ARTIST_NAME);
                }
                if (extendInfo.containsKey(KEY_ARTIST_STYLE)) {
                    this.artistStyle = extendInfo.get(KEY_ARTIST_STYLE);
                }
                if (extendInfo.containsKey(KEY_ARTIST_GUILD)) {
                    this.guild = extendInfo.get(KEY_ARTIST_GUILD);
                }
                if (extendInfo.containsKey(KEY_ARTIST_NAME_DATE)) {
                    // Parsed as a long, then converted to Uint32. A non-numeric value throws
                    // NumberFormatException, which is logged. Name, style and guild assigned above
                    // stay updated, because they run first.
                    this.artistNameDate = Uint32.toUInt(Long.parseLong(extendInfo.get(KEY_ARTIST_NAME_DATE)));
                }
            } catch (Throwable ex) {
                Logger2.error(this, ex);
            }
        }

    }
}

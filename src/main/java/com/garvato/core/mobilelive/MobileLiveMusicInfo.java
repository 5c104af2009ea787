/*
 * Describes one piece of music for mobile live video, stored as a row of the MobileLive_MusicInfo
 * table through ORMLite. musicId is the primary key, and the other columns hold the name, singer,
 * accompaniment flag, size, file paths and length. Every field has a non-null default, so a fresh
 * object holds empty strings, false and zeros.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 移动直播视屏音乐的数据库
 */
@DatabaseTable(tableName = "MobileLive_MusicInfo")
public class MobileLiveMusicInfo implements Serializable{

    /**
     * These four constants are not referenced by the annotations below, so they do not affect the
     * table.
     */
    public static final String SERVER_ID = "server_id_";
    public static final String LOCAL_ID = "local_id_";
    public static final String MUSIC_FILE_NAME = "music.mp3";
    public static final String MUSIC_LYRIC_FILE_NAME = "lyric.lrc";
    /**
     * Column names used by the annotations; MUSIC_INFO_ID_FILED names no column here, because the
     * key column is musicID.
     */
    public static final String MUSIC_INFO_ID_FILED = "id";
    public static final String MUSIC_INFO_LYRIC_FILE_PATH_FILED = "lyricFilePath";
    public static final String MUSIC_INFO_MUSIC_ID_FILED = "musicID";
    public static final String MUSIC_INFO_ID_IS_ACCOMPANY_FILED = "isAccompany";
    public static final String MUSIC_INFO_SIZE_FILED = "size";
    public static final String MUSIC_INF_MUSIC_FILE_PATH_FILED = "musicFilePath";
    public static final String MUSIC_INF_LENGTH_FILED = "musicLength";
    public static final String MUSIC_INF_NAME_FILED = "musicName";
    public static final String MUSIC_INF_SINGER_FILED = "singer";

    /**
     * Primary key, so two objects with the same musicId map to one row.
     */
    @DatabaseField(columnName = MUSIC_INFO_MUSIC_ID_FILED,id = true)
    public String musicId = "";
    @DatabaseField(columnName = MUSIC_INF_NAME_FILED)
    public String musicName = "";
    @DatabaseField(columnName = MUSIC_INFO_ID_IS_ACCOMPANY_FILED)
    public boolean isAccompany = false;
    @DatabaseField(columnName = MUSIC_INF_SINGER_FILED)
    public String singer = "";
    @DatabaseField(columnName = MUSIC_INFO_SIZE_FILED)
    public long size = 0;
    @DatabaseField(columnName = MUSIC_INF_MUSIC_FILE_PATH_FILED)
    public String musicFilePath = "";
    @DatabaseField(columnName = MUSIC_INFO_LYRIC_FILE_PATH_FILED)
    public String lyricFilePath = "";
    @DatabaseField(columnName = MUSIC_INF_LENGTH_FILED)
    public int musicLength = 0;

    /**
     * The reserve columns have no columnName, so ORMLite names each column after its field,
     * reserve1 to reserve4.
     */
    @DatabaseField
    public String reserve1 = "";
    @DatabaseField
    public String reserve2 = "";
    @DatabaseField
    public String reserve3 = "";
    @DatabaseField
    public String reserve4 = "";

    /**
     * No-argument constructor that ORMLite uses before copying a row into the fields.
     */
    public MobileLiveMusicInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * getId and setId read and write musicId, the primary key, rather than a separate id field.
     */
    public String getId() {
        return musicId;
    }

    public void setId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /**
     * isAccompany() and setAccompany follow the JavaBean boolean pattern over the isAccompany
     * field.
     */
    public boolean isAccompany() {
        return isAccompany;
    }

    public void setAccompany(boolean accompany) {
        isAccompany = accompany;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMusicFilePath() {
        return musicFilePath;
    }

    public void setMusicFilePath(String musicFilePath) {
        this.musicFilePath = musicFilePath;
    }

    public int getMusicLength() {
        return musicLength;
    }

    public void setMusicLength(int musicLength) {
        this.musicLength = musicLength;
    }

    @Override
    public String toString() {
        // Quotes the string fields, so empty values show as '' in logs.
        return "MobileLiveMusicInfo{" +
                "musicId='" + musicId + '\'' +
                ", musicName='" + musicName + '\'' +
                ", isAccompany=" + isAccompany +
                ", singer='" + singer + '\'' +
                ", size=" + size +
                ", musicFilePath='" + musicFilePath + '\'' +
                ", lyricFilePath='" + lyricFilePath + '\'' +
                ", musicLength=" + musicLength +
                ", reserve1='" + reserve1 + '\'' +
                ", reserve2='" + reserve2 + '\'' +
                ", reserve3='" + reserve3 + '\'' +
                ", reserve4='" + reserve4 + '\'' +
                '}';
    }
}

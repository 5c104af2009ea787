package com.garvato.core.profile.gson;

/**
 * The song-info answer of the anchor page (Gson): the anchor's original song, if any, with its
 * supporters and shares and whether the signed-in user supported it.
 */
public class AnchorOriginalSongInfo {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String url;
        private String coverImg;
        private String name;
        private String title;
        private int supportNum;
        private int shareNum;
        private int isSupport;
        private String period;
        private String wid;

        public String getUrl() {
            return url;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public int getSupportNum() {
            return supportNum;
        }

        public void setSupportNum(int supportNum) {
            this.supportNum = supportNum;
        }

        public int getShareNum() {
            return shareNum;
        }

        public int getIsSupport() {
            return isSupport;
        }

        public void setIsSupport(int isSupport) {
            this.isSupport = isSupport;
        }

        public String getPeriod() {
            return period;
        }

        public String getWid() {
            return wid;
        }
    }
}

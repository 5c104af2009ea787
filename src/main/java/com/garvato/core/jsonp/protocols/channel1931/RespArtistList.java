/*
 * Holds an artist popularity list as an array of Obj1931 entries. Each entry is a plain bean of
 * nick, uid, score, logo and link strings plus a fans list. The class reports the same URI as
 * ReqArtistList and builds a short debug string from each entry's nick and uid.
 */
package com.garvato.core.jsonp.protocols.channel1931;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.jsonp.JsonpRequest;

import java.util.List;

/***
 * 歌手红人榜
 */
@DontProguardClass
public class RespArtistList implements JsonpRequest {
    public static final String JSONP_URI = "/mobile/show/init";
    /**
     * Null until setPopularityArray is called. toString accepts a null array and skips null
     * elements.
     */
    private Obj1931[] popularityArray;

    public RespArtistList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Non-static inner class, so each entry is created through an enclosing RespArtistList
     * instance, as in outer.new Obj1931().
     */
    @DontProguardClass
    public class Obj1931 {
        /**
         * Elements are typed Object, so readers must cast them; like every field here it stays
         * null until set.
         */
        private List<Object> fans;
        private String girlUrl;
        private String im_biglogo;
        private String im_logo;
        private String nick;
        private String score;
        private String uid;

        public Obj1931() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public List<Object> getFans() {
            return fans;
        }

        public void setFans(List<Object> fans) {
            this.fans = fans;
        }

        public String getGirlUrl() {
            return girlUrl;
        }

        public void setGirlUrl(String girlUrl) {
            this.girlUrl = girlUrl;
        }

        public String getIm_biglogo() {
            return im_biglogo;
        }

        public void setIm_biglogo(String im_biglogo) {
            this.im_biglogo = im_biglogo;
        }

        public String getIm_logo() {
            return im_logo;
        }

        public void setIm_logo(String im_logo) {
            this.im_logo = im_logo;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    @Override
    public String getUri() {
        return JSONP_URI;
    }

    /**
     * Returns the stored array without copying, so edits by the caller change this object.
     */
    public Obj1931[] getPopularityArray() {
        return popularityArray;
    }

    public void setPopularityArray(Obj1931[] popularityArray) {
        this.popularityArray = popularityArray;
    }


    /**
     * For entries (nick a, uid 1), null, (nick b, uid 2) this yields
     * RespArtistList{nickName=a,uid=1;nickName=b,uid=2;}" ending in a double quote. A null nick or
     * uid prints as null.
     */
    @Override
    public String toString() {
        String str = "RespArtistList{";
        // The null test sits in the loop condition, so a null array ends the loop before length is
        // read.
        for (int i=0;popularityArray != null && i<popularityArray.length;i++) {
            if (popularityArray[i] == null) continue;
            str+= "nickName=" + popularityArray[i].getNick() + ",uid=" +  popularityArray[i].getUid() + ";";
        }
        str += "}\"";
        return str;
    }
}

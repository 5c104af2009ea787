/*
 * Defines share-type codes, a per-platform name and a stored-login record, plus ShareParams, a
 * string-keyed map behind typed setters and getters. Setters write under fixed keys such as
 * "title" or "imageUrl", and getters read back through get(). get() casts the stored value to the
 * requested class; for a missing key it substitutes zero or false for number and Boolean wrappers,
 * and null otherwise. Each BasePlatform owns one PlatformDb, created with it, holding user ID,
 * name and token. ShareParams objects are what the share methods and customize callbacks receive.
 */
package com.yy.mobile.share;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BasePlatform {
    /**
     * Share-type codes stored in ShareParams through setShareType; the values are not contiguous,
     * so compare against these constants rather than ranges.
     */
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;
    public static final int SHARE_VIDEO = 6;
    public static final int SHARE_APPS = 7;
    public static final int SHARE_FILE = 8;
    public static final int SHARE_EMOJI = 9;
    public static final int SHARE_ZHIFUBAO = 10;

    public static class ShareParams{
        /**
         * Single backing store for every setter and getter; keys are plain strings, so a
         * misspelled key in set() or get() reads as absent.
         */
        private HashMap<String, Object> params = new HashMap<String, Object>();
        public void setText(String text) {
            set("text", text);
        }

        public String getTitle() {
            return get("title",String.class);
        }
        /**
         * Overwrites any earlier value for the key; a null value is stored as a mapping but reads
         * back like a missing key, because get() checks for null.
         */
        public void set(String key, Object value) {
            params.put(key, value);
        }
        /**
         * Returns the stored value cast to clazz, so a value of another type throws
         * ClassCastException; e.g. after setShareType(4), get("shareType", Integer.class) gives 4,
         * while get("shareType", String.class) throws. For a missing or null entry, the Byte
         * through Double wrappers get zero, Boolean gets false, and anything else gets null.
         */
        public <T> T get(String key,Class<T> clazz) {
            Object value = params.get(key);
            if (value != null)
               return clazz.cast(value);
            if (Byte.class.equals(clazz) || byte.class.equals(clazz))
              return clazz.cast(new Byte((byte)0));
            if (Short.class.equals(clazz) || short.class.equals(clazz))
               return clazz.cast(new Short((short)0));
            if (Integer.class.equals(clazz) || int.class.equals(clazz))
               return clazz.cast(new Integer(0));
            if (Long.class.equals(clazz) || long.class.equals(clazz))
              return clazz.cast(new Long(0L));
            if (Float.class.equals(clazz) || float.class.equals(clazz))
               return clazz.cast(new Float(0.0f));
            if (Double.class.equals(clazz) || double.class.equals(clazz))
                return clazz.cast(new Double(0.0d));
            if (Boolean.class.equals(clazz) || boolean.class.equals(clazz))
                return clazz.cast(false);
            return null;
        }

        /**
         * Hands out the live map itself, so entries added or removed through it are seen by all
         * getters.
         */
        public HashMap<String, Object> getParams() {
            return params;
        }

        public void setTitle(String title) {
            set("title", title);
        }
        public String getText() {
            return get("text",String.class);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }
        /**
         * Unboxes the result of get(); an unset type yields 0 through the Integer default instead
         * of a NullPointerException.
         */
        public int getShareType() {
            return get("shareType",Integer.class);
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }
        public String getImageUrl() {
            return get("imageUrl",String.class);
        }

        public String getMusicUrl() {
            return get("musicUrl",String.class);
        }

        public void setMusicUrl(String musicUrl) {
            set("musicUrl", musicUrl);
        }

        public void setUrl(String url) {
            set("url", url);
        }
        public String getUrl() {
            return get("url",String.class);
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);

        }
        public String getTitleUrl() {
            return get("titleUrl",String.class);
        }

        public void setImageData(Bitmap imageData) {
            set("imageData", imageData);
        }
        /**
         * Returns null when no bitmap was set, since get() has no default for Bitmap.
         */
        public Bitmap getImageData() {
            return get("imageData",Bitmap.class);
        }

        public void setImagePath(String imagePath) {
            set("imagePath", imagePath);
        }
        public String getImagePath() {
            return get("imagePath",String.class);
        }

        /**
         * Plain fields kept apart from the map: getImagePath and getText read the map, so
         * assigning these fields does not change what those getters return.
         */
        public String imagePath;

        public String text;
    }

    /**
     * 微信客户端不存在的异常类
     */
    public static class WechatClientNotExistException extends Exception {
        public WechatClientNotExistException() {
        }
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 存储授权登录后的用户信息
     */
    public static class PlatformDb {
        /**
         * All three fields start as empty strings, so the getters return non-null values until a
         * setter is given null.
         */
        private String userId = "";// 用户ID
        private String userName = "";// 用户名称
        private String token = "";//用户授权的Token

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }


    /**
     * Returns the same PlatformDb on each call, so user data written through it persists on this
     * platform object.
     */
    public PlatformDb getDb() {
        return db;
    }

    /**
     * Null until setName is called.
     */
    private String name;

    private PlatformDb db = new PlatformDb();


}

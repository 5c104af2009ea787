/*
 * Groups plugin configuration records that name a plugin and the key it applies to: a room
 * template id, a template id with a video style, a channel id range, or a sid/ssid pair. Each
 * subclass of BasePluginConfigInfo is Parcelable, writes its fields in a fixed order and reads
 * them back in that same order through a Parcel constructor reached via its CREATOR. Equality and
 * hashCode use only the key fields, so plugin name and extras are ignored when records are
 * compared or used as hash keys.
 */
package com.yy.mobile.ylink.pluginmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class PluginConfigInfo {

    /**
     * Holds the plugin name shared by every record; it is not Parcelable itself, so each subclass
     * writes plugin into its own parcel layout.
     */
    public static class BasePluginConfigInfo {
        public String plugin;

        @Override public String toString() {
            return "BasePluginConfigInfo{" +
                    "plugin='" + plugin + '\'' +
                    '}';
        }
    }

    public static class PluginMapConfigInfo extends BasePluginConfigInfo implements Parcelable{

        /**
         * 构造一个插件配置信息
         *
         * @param id     模板id
         * @param plugin 对应plugin
         */
        public PluginMapConfigInfo(long id,String plugin) {
            this.tpl = id;
            this.plugin = plugin;
        }

        /**
         * 模板id
         */
        public long tpl;

        /**
         * Not set by the two-argument constructor, so it stays 0 unless assigned or read from a
         * parcel.
         */
        public int preLoad;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest,int flags) {
            // Order is tpl, plugin, preLoad; the Parcel constructor below must read in the same
            // order or the fields shift.
            dest.writeLong(tpl);
            dest.writeString(plugin);
            dest.writeInt(preLoad);
        }

        @Override public boolean equals(Object o) {
            if (this == o) {return true;}
            if (o == null || getClass() != o.getClass()) {return false;}

            PluginMapConfigInfo pluginConfigInfo = (PluginMapConfigInfo) o;

            // Two records with the same tpl are equal even if plugin or preLoad differ.
            return tpl == pluginConfigInfo.tpl;
        }

        @Override public int hashCode() {
            // Folds the 64-bit tpl into 32 bits by XORing its high half into its low half, the
            // same result as Long.hashCode; for tpl 16777217 the high half is zero, so the hash is
            // 16777217.
            return (int) (tpl ^ (tpl >>> 32));
        }

        @Override public String toString() {
            return "PluginConfigInfo{" +
                    "tpl=" + tpl +
                    ", preLoad=" + preLoad +
                    "} " + super.toString();
        }

        /**
         * Parcel reads of this type find this field by name and call createFromParcel, which
         * delegates to the Parcel constructor.
         */
        public static final Creator<PluginMapConfigInfo> CREATOR = new Creator<PluginMapConfigInfo>() {
            @Override public PluginMapConfigInfo createFromParcel(Parcel in) {
                return new PluginMapConfigInfo(in);
            }

            @Override public PluginMapConfigInfo[] newArray(int size) {
                return new PluginMapConfigInfo[size];
            }
        };


        public PluginMapConfigInfo(Parcel in) {
            this.tpl = in.readLong();
            this.plugin = in.readString();
            this.preLoad = in.readInt();
        }
    }

    public static class PluginVideoTypeConfigInfo extends BasePluginConfigInfo implements Parcelable{
        public long tpl;
        public String videoStyle;

        /**
         * The only constructor, so instances come from a Parcel; reads tpl, plugin, videoStyle in
         * the order writeToParcel writes them.
         */
        public PluginVideoTypeConfigInfo(Parcel in) {
            this.tpl = in.readLong();
            this.plugin = in.readString();
            this.videoStyle = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest,int flags) {
            dest.writeLong(tpl);
            dest.writeString(plugin);
            dest.writeString(videoStyle);
        }

        @Override public boolean equals(Object o) {
            if (this == o) {return true;}
            if (o == null || getClass() != o.getClass()) {return false;}

            PluginVideoTypeConfigInfo that = (PluginVideoTypeConfigInfo) o;

            // Keyed on tpl alone; videoStyle and plugin do not affect equality.
            return tpl == that.tpl;
        }

        @Override public int hashCode() {
            return (int) (tpl ^ (tpl >>> 32));
        }

        @Override public String toString() {
            return "PluginVideoTypeConfigInfo{" +
                    "tpl=" + tpl +
                    ", videoStyle=" + videoStyle +
                    "} " + super.toString();
        }

        public static final Creator<PluginVideoTypeConfigInfo> CREATOR = new Creator<PluginVideoTypeConfigInfo>() {
            @Override public PluginVideoTypeConfigInfo createFromParcel(Parcel in) {
                return new PluginVideoTypeConfigInfo(in);
            }

            @Override public PluginVideoTypeConfigInfo[] newArray(int size) {
                return new PluginVideoTypeConfigInfo[size];
            }
        };
    }

    public static class PluginChannelRangeConfigInfo extends BasePluginConfigInfo implements Parcelable{
        public long begin;
        public long end;

        public PluginChannelRangeConfigInfo(Parcel in) {
            // Parcel layout interleaves the fields as begin, plugin, end, matching writeToParcel
            // rather than field declaration order.
            this.begin = in.readLong();
            this.plugin = in.readString();
            this.end = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest,int flags) {
            dest.writeLong(begin);
            dest.writeString(plugin);
            dest.writeLong(end);
        }

        @Override public boolean equals(Object o) {
            if (this == o) {return true;}
            if (o == null || getClass() != o.getClass()) {return false;}

            PluginChannelRangeConfigInfo that = (PluginChannelRangeConfigInfo) o;

            // Only begin is compared, so two ranges starting at the same value are equal whatever
            // their end.
            return begin == that.begin;
        }

        @Override public int hashCode() {
            return (int) (begin ^ (begin >>> 32));
        }

        @Override public String toString() {
            return "PluginVideoTypeConfigInfo{" +
                    "begin=" + begin +
                    ", end=" + end +
                    "} " + super.toString();
        }

        public static final Creator<PluginChannelRangeConfigInfo> CREATOR = new Creator<PluginChannelRangeConfigInfo>() {
            @Override public PluginChannelRangeConfigInfo createFromParcel(Parcel in) {
                return new PluginChannelRangeConfigInfo(in);
            }

            @Override public PluginChannelRangeConfigInfo[] newArray(int size) {
                return new PluginChannelRangeConfigInfo[size];
            }
        };
    }

    public static class ChannelPluginConfigInfo extends BasePluginConfigInfo implements Parcelable{
        public long sid;
        public long ssid;
        public String videoStyle;

        public ChannelPluginConfigInfo(Parcel in) {
            // Reads sid, ssid, plugin, videoStyle, the same order writeToParcel uses.
            this.sid = in.readLong();
            this.ssid = in.readLong();
            this.plugin = in.readString();
            this.videoStyle = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest,int flags) {
            dest.writeLong(sid);
            dest.writeLong(ssid);
            dest.writeString(plugin);
            dest.writeString(videoStyle);
        }

        @Override public boolean equals(Object o) {
            if (this == o) {return true;}
            if (o == null || getClass() != o.getClass()) {return false;}

            ChannelPluginConfigInfo that = (ChannelPluginConfigInfo) o;
            if (sid != that.sid) {return false;}
            // Both sid and ssid must match; plugin and videoStyle are ignored.
            return ssid == that.ssid;
        }

        @Override public int hashCode() {
            int result = (int) (sid ^ (sid >>> 32));
            // Standard 31-multiplier combination of the two folded longs: sid 1 and ssid 2 give 31
            // * 1 + 2 = 33.
            result = 31 * result + (int) (ssid ^ (ssid >>> 32));
            return result;
        }

        @Override public String toString() {
            return "ChannelPluginConfigInfo{" +
                    "sid=" + sid +
                    ", ssid=" + ssid +
                    "} " + super.toString();
        }

        public static final Creator<ChannelPluginConfigInfo> CREATOR = new Creator<ChannelPluginConfigInfo>() {
            @Override public ChannelPluginConfigInfo createFromParcel(Parcel in) {
                return new ChannelPluginConfigInfo(in);
            }

            @Override public ChannelPluginConfigInfo[] newArray(int size) {
                return new ChannelPluginConfigInfo[size];
            }
        };
    }
}

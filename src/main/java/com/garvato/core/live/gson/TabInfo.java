package com.garvato.core.live.gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One set of 1931 tabs from the tab server: the pager's tabs and the special (first page) tabs.
 */
public class TabInfo implements Parcelable {
    public int id;
    public List<TabItem> tabs = new ArrayList<>();
    public List<SpecTab> specTabs = new ArrayList<>();

    public TabInfo() {
    }

    protected TabInfo(Parcel in) {
        id = in.readInt();
        tabs = in.createTypedArrayList(TabItem.CREATOR);
        specTabs = new ArrayList<>();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            SpecTab spec = new SpecTab();
            spec.tabName = in.readString();
            spec.actionUrl = in.readString();
            specTabs.add(spec);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeTypedList(tabs);
        int n = specTabs == null ? 0 : specTabs.size();
        dest.writeInt(n);
        for (int i = 0; i < n; i++) {
            dest.writeString(specTabs.get(i).tabName);
            dest.writeString(specTabs.get(i).actionUrl);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TabInfo{id=" + id + ", tabs=" + tabs + ", specTabs=" + specTabs + '}';
    }

    public static class TabItem implements Parcelable {
        public String tabName;
        public String actionUrl;
        public boolean defaultOpen;

        public TabItem() {
        }

        protected TabItem(Parcel in) {
            tabName = in.readString();
            actionUrl = in.readString();
            defaultOpen = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tabName);
            dest.writeString(actionUrl);
            dest.writeInt(defaultOpen ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TabItem)) {
                return false;
            }
            TabItem other = (TabItem) o;
            return defaultOpen == other.defaultOpen && eq(tabName, other.tabName) && eq(actionUrl, other.actionUrl);
        }

        @Override
        public int hashCode() {
            return (tabName == null ? 0 : tabName.hashCode()) * 31 + (actionUrl == null ? 0 : actionUrl.hashCode());
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }

        @Override
        public String toString() {
            return "TabItem{" + tabName + ", " + actionUrl + ", defaultOpen=" + defaultOpen + '}';
        }

        public static final Creator<TabItem> CREATOR = new Creator<TabItem>() {
            public TabItem createFromParcel(Parcel in) {
                return new TabItem(in);
            }

            public TabItem[] newArray(int size) {
                return new TabItem[size];
            }
        };
    }

    public static class SpecTab {
        public String tabName;
        public String actionUrl;
    }
}

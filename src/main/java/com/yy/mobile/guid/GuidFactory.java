package com.yy.mobile.guid;

/** {@link GuidManager} 的另一个名字 */
public class GuidFactory {

    public static GuidService getInstance() {
        return GuidManager.getInstance();
    }
}

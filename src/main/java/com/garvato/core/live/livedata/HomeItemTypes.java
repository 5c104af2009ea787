package com.garvato.core.live.livedata;

import java.util.Arrays;
import java.util.List;

/**
 * 首页列表的模块类型；视图类型是类型在typeOrder中的下标加一。
 */
public class HomeItemTypes {
    /** Banner, preview flipper, ranking flipper, cards, tiles, anchor rows, events, locate, section and list ends. */
    public static final List<Integer> typeOrder = Arrays.asList(
            1001, 1006, 1002, 2004, 1005, 1007, 1008, 1118, 1110, 1009, 10021, 10022, 105, 108, 109);

    public static int viewTypeOf(int type) {
        return typeOrder.indexOf(type) + 1;
    }
}

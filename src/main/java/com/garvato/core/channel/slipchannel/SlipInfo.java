package com.garvato.core.channel.slipchannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms a viewer can slip through from the room he is in, in the order of the list he came from.
 */
public class SlipInfo {
    private final List<SlipItem> slipItems = new ArrayList<>();

    public void setSlipItems(List<SlipItem> items) {
        slipItems.clear();
        if (items != null) {
            slipItems.addAll(items);
        }
    }

    public List<SlipItem> getSlipItems() {
        return slipItems;
    }
}

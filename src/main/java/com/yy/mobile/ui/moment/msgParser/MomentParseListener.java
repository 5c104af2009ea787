package com.yy.mobile.ui.moment.msgParser;

import com.garvato.core.moment.MomentInfo;

/**
 * Told by a moment row when its content is clicked: the moment and the time of the click, so a replay
 * answer can be matched to the row that asked.
 */
public interface MomentParseListener {
    void setTimeStamp(long timeStamp);

    void setClickedMomentInfo(MomentInfo momentInfo);
}

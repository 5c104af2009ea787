package com.garvato.core.setting;

import android.content.Context;

import java.util.ArrayList;

/**
 * The feedback categories as the feedback screens use them; bound to {@link SuggestImpl}.
 */
public interface SuggestClassifyCore {
    ArrayList<FeedbackCategory> getClassifies();

    void requestClassifies(Context context);

    FeedbackCategory getCurrentCategory();
}

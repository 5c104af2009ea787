package com.garvato.core.setting;

import android.content.Context;

import java.util.ArrayList;

/**
 * User feedback: the categories the server offers, and sending feedback with the app's logs. Bound to
 * {@link SuggestImpl}; the screens reach it as {@link SuggestClassifyCore}.
 */
public interface ISuggestCore extends SuggestClassifyCore {
    void submitFeedback(Context context, String questionVal, String contactVal, String suggestVal, String subSuggestVal);

    void uploadFeedback(Context context, String questionVal, String contactVal, String suggestVal, String subSuggestVal, String cid, String cName);

    void submitFeedbackQuick(Context context, String questionVal, String contactVal);

    void fetchFeedbackClassify(Context context);

    ArrayList<FeedbackCategory> getCategoryList();

    FeedbackCategory getSelectedCategory();

    void setSelectedCategory(FeedbackCategory category);

    /** Sends the feedback text with the logs since the given time ("yyyy-MM-dd HH:mm:ss"). */
    void sendFeedback(Context context, String time, String question, String text, Object reportUid, String contact, String imageUrl);
}

package com.garvato.core.setting;

import com.garvato.core.ICoreClient;

import java.util.ArrayList;

/**
 * 反馈客户端 包括<br/>
 * 反馈客户端回调<br/>
 */
public interface ISuggestClient extends ICoreClient {
    /**
     * 反馈分类回调
     *
     * @param feedbackCategories 反馈分类列表
     */
    public void onFeedbackClassify(ArrayList<FeedbackCategory> feedbackCategories);

    /**
     * 发送反馈回调
     */
    public void onSendFeedback();
}

package com.yy.mobile.ui.setting;

import android.app.Activity;

import com.yy.mobile.ui.widget.InputTextActivity;

/**
 * The request and result codes of the friend-adding setting, as {@link AddFriendQuestionActivity}
 * reads them: the question editor is started with REQUEST_CODE and answers RESULT_SELECTED (the
 * editor's answer with the typed question); the question screen then answers RESULT_DONE.
 */
public class AddFriendSettingActivity {
    public static final int REQUEST_CODE = 0x61;
    public static final int RESULT_SELECTED = InputTextActivity.RESULT_NICKNAME;
    public static final int RESULT_DONE = Activity.RESULT_OK;
}

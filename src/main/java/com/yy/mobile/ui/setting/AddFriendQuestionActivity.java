/*
 * Lets the user pick one of four preset questions, with each row showing an icon and a text.
 * onResume highlights the row whose text equals the default group name from IImFriendCore. Tapping
 * a row highlights it and opens the question editor with that row's text under
 * AddFriendSettingActivity.REQUEST_CODE. If the editor reports RESULT_SELECTED, this screen
 * returns RESULT_DONE and closes. Otherwise the next onResume highlights the row that matches the
 * stored value again.
 */
package com.yy.mobile.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.UiUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;

/**
 * 回答问题加好友
 */
public class AddFriendQuestionActivity extends BaseActivity {
    private SimpleTitleBar titleBar;

    /**
     * Row n in selectOption and equalQuestion means the nth layout, icon and text.
     */
    private LinearLayout option1Layout, option2Layout, option3Layout, option4Layout;
    private ImageView option1Icon, option2Icon, option3Icon, option4Icon;
    private TextView option1Text, option2Text, option3Text, option4Text;

    public AddFriendQuestionActivity() {
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c1);

        // initViews must run before initListeners, because the listeners capture and read the
        // option text fields.
        initTitleBar();
        initViews();
        initListeners();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getString(R.string.a8l));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.info(this, "zs -- question " + CoreManager.getCore(IImFriendCore.class).getDefaultGroupName());
        // Reads the stored name again and maps it to a row index, so the highlight reflects the
        // core's value each time the screen comes back. That includes a return from the editor
        // without a selection.
        selectOption(equalQuestion(CoreManager.getCore(IImFriendCore.class).getDefaultGroupName()));
    }

    private void initViews() {
        option1Layout = (LinearLayout) findViewById(R.id.j4);
        option2Layout = (LinearLayout) findViewById(R.id.j9);
        option3Layout = (LinearLayout) findViewById(R.id.jd);
        option4Layout = (LinearLayout) findViewById(R.id.jj);

        option1Icon = (ImageView) findViewById(R.id.j5);
        option2Icon = (ImageView) findViewById(R.id.j_);
        option3Icon = (ImageView) findViewById(R.id.je);
        option4Icon = (ImageView) findViewById(R.id.jk);

        option1Text = (TextView) findViewById(R.id.j6);
        option2Text = (TextView) findViewById(R.id.ja);
        option3Text = (TextView) findViewById(R.id.jg);
        option4Text = (TextView) findViewById(R.id.jl);
    }

    /**
     * All four listeners do the same two steps for their own row: highlight it, then open the
     * editor with that row's current text.
     */
    private void initListeners() {
        option1Layout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                selectOption(1);
                UiUtils.startEditQuestion(getContext(), option1Text.getText().toString(), AddFriendSettingActivity.REQUEST_CODE);
            }
        });

        option2Layout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                selectOption(2);
                UiUtils.startEditQuestion(getContext(), option2Text.getText().toString(), AddFriendSettingActivity.REQUEST_CODE);
            }
        });

        option3Layout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                selectOption(3);
                UiUtils.startEditQuestion(getContext(), option3Text.getText().toString(), AddFriendSettingActivity.REQUEST_CODE);
            }
        });

        option4Layout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                selectOption(4);
                UiUtils.startEditQuestion(getContext(), option4Text.getText().toString(), AddFriendSettingActivity.REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code must match the one passed to startEditQuestion. Any other pair of codes
        // leaves this screen open.
        if (requestCode == AddFriendSettingActivity.REQUEST_CODE && resultCode == AddFriendSettingActivity.RESULT_SELECTED) {
            setResult(AddFriendSettingActivity.RESULT_DONE);
            finish();
        }
    }

    /**
     * Exactly one icon gets the aew drawable and the other three get aev. Any value outside 1 to 4
     * falls through to the default branch and highlights row 1, the same as option 1.
     */
    private void selectOption(int option) {
        switch (option) {
            case 1:
                option1Icon.setImageResource(R.drawable.aew);
                option2Icon.setImageResource(R.drawable.aev);
                option3Icon.setImageResource(R.drawable.aev);
                option4Icon.setImageResource(R.drawable.aev);
                break;
            case 2:
                option1Icon.setImageResource(R.drawable.aev);
                option2Icon.setImageResource(R.drawable.aew);
                option3Icon.setImageResource(R.drawable.aev);
                option4Icon.setImageResource(R.drawable.aev);
                break;
            case 3:
                option1Icon.setImageResource(R.drawable.aev);
                option2Icon.setImageResource(R.drawable.aev);
                option3Icon.setImageResource(R.drawable.aew);
                option4Icon.setImageResource(R.drawable.aev);
                break;
            case 4:
                option1Icon.setImageResource(R.drawable.aev);
                option2Icon.setImageResource(R.drawable.aev);
                option3Icon.setImageResource(R.drawable.aev);
                option4Icon.setImageResource(R.drawable.aew);
                break;
            default:
                option1Icon.setImageResource(R.drawable.aew);
                option2Icon.setImageResource(R.drawable.aev);
                option3Icon.setImageResource(R.drawable.aev);
                option4Icon.setImageResource(R.drawable.aev);
                break;
        }
    }

    /**
     * Compares the question with the row texts in order 1 to 4 and returns the first match. If two
     * rows have the same text, the lower index wins. For example, a question equal to row 3's text
     * returns 3, while null or an unmatched question returns 1.
     */
    public int equalQuestion(String question) {

        if (question != null) {
            if (!question.equals(option1Text.getText().toString())) {
                if (question.equals(option2Text.getText().toString())) {
                    return 2;
                } else if (question.equals(option3Text.getText().toString())) {
                    return 3;
                } else if (question.equals(option4Text.getText().toString())) {
                    return 4;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }
        return 1;
    }
}

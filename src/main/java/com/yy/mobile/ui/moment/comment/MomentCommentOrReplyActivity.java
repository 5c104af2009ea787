/*
 * Hosts the comment-or-reply fragment. It reads the comment id, target uid and target name from
 * the launching intent, using an empty string, 0 and an empty string when an extra is absent, and
 * passes them to MomentCommentOrReplyFragment.newInstance.
 */
package com.yy.mobile.ui.moment.comment;

import android.os.Bundle;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;

public class MomentCommentOrReplyActivity extends BaseActivity {

    public static final String EXTRA_COMMENT_TO_UID = "comment_to_uid";
    public static final String EXTRA_COMMENT_TO_NAME = "comment_to_name";
    public static final String EXTRA_COMMENT_ID = "comment_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cb);
        String commentId = "";
        if (getIntent().hasExtra(EXTRA_COMMENT_ID)) {
            commentId = getIntent().getStringExtra(EXTRA_COMMENT_ID);
        }

        long replyToUid = 0;
        if (getIntent().hasExtra(EXTRA_COMMENT_TO_UID)) {
            replyToUid = getIntent().getLongExtra(EXTRA_COMMENT_TO_UID, 0);
        }
        String replyToName = "";
        if (getIntent().hasExtra(EXTRA_COMMENT_TO_NAME)) {
            replyToName = getIntent().getStringExtra(EXTRA_COMMENT_TO_NAME);
        }

        // Looking the fragment up by tag first means a recreated activity reuses the fragment the
        // manager restored, instead of adding a second one to the container.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        MomentCommentOrReplyFragment fragment = (MomentCommentOrReplyFragment)
                getSupportFragmentManager().findFragmentByTag(MomentCommentOrReplyFragment.FRAGMENT_TAG);
        if (null == fragment) {
            fragment = MomentCommentOrReplyFragment.newInstance(commentId, replyToUid, replyToName);
            getSupportFragmentManager().beginTransaction().replace(R.id.lo, fragment,
                    MomentCommentOrReplyFragment.FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }
}

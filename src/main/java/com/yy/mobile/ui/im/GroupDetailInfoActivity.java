/*
 * Shows the details of a group, or of a folder inside it, and offers one of three action buttons.
 * GroupDetailInfoPresenter is built from the intent extras and does the requests; it calls back
 * setDetailGroupOrFolderInfo and onSetGroupMsgRcvMode on this activity. Views are looked up and
 * all buttons hidden before any click is bound or request is sent. Nothing is requested when the
 * network check fails. The presenter is released in onDestroy.
 */
package com.yy.mobile.ui.im;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.im.ImGroupInfo;

public class GroupDetailInfoActivity extends BaseActivity implements IGroupDetailInfoView {

    public static final String TAG = "GroupDetailInfoActivity";
    private SimpleTitleBar titleBar;
    private GroupDetailInfoPresenter presenter;

    private CircleImageView avatar;
    private TextView labelTop;
    private TextView nameView;
    private TextView idView;
    private TextView label3;
    private TextView label4;
    private TextView rcvModeView;
    private Button primaryButton;
    private Button secondaryButton;
    private Button tertiaryButton;
    private TextView descTitle;
    private TextView descLabel;
    private TextView descView;
    private RelativeLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck);
        // The presenter is created before initViews, but none of its request methods are called
        // until the views exist and the clicks are bound.
        presenter = new GroupDetailInfoPresenter(this, getIntent().getExtras());
        initViews();
        // Without network the screen stays with all three buttons hidden and no clicks bound.
        if (checkNetToast()) {
            // The tertiary button is shown early only when the presenter already holds group info;
            // setDetailGroupOrFolderInfo later decides the final visibility.
            tertiaryButton.setVisibility(presenter.getGroupInfo() != null ? View.VISIBLE : View.GONE);
            bindClicks();
            presenter.requestDetailInfo();
            presenter.requestMemberState();
            // Group info is requested only when the extras did not supply it.
            if (presenter.getGroupInfo() == null)
                presenter.requestGroupInfo();
        }
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        avatar = (CircleImageView) findViewById(R.id.pc);
        nameView = (TextView) findViewById(R.id.pd);
        labelTop = (TextView) findViewById(R.id.pe);
        idView = (TextView) findViewById(R.id.pf);
        label3 = (TextView) findViewById(R.id.pg);
        rcvModeView = (TextView) findViewById(R.id.pn);
        label4 = (TextView) findViewById(R.id.pl);
        primaryButton = (Button) findViewById(R.id.pp);
        secondaryButton = (Button) findViewById(R.id.po);
        tertiaryButton = (Button) findViewById(R.id.pq);
        descTitle = (TextView) findViewById(R.id.pi);
        descLabel = (TextView) findViewById(R.id.ph);
        descView = (TextView) findViewById(R.id.pj);
        container = (RelativeLayout) findViewById(R.id.pk);

        // All buttons start hidden; setDetailGroupOrFolderInfo shows exactly one of them once
        // details arrive.
        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
        tertiaryButton.setVisibility(View.GONE);

        titleBar.setTitlte(getString(R.string.af1));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindClicks() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onContainerClick();
            }
        });
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPrimaryClick();
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSecondaryClick();
            }
        });
        tertiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTertiaryClick();
            }
        });
    }

    @Override
    public void setDetailGroupOrFolderInfo(int type, ImGroupInfo info, boolean isCreator, long folderId, int role) {
        FaceHelperFactory.loadFaceImage(info.logoUrl, info.logoIndex, FaceHelperFactory.FaceType.GroupFace, avatar, ImageOptions.getDefault(), R.drawable.y0);

        // Type 1 relabels the screen and shows the folder name and its action text. Type 0 shows
        // the group name. Any other type leaves the name and id as they were.
        if (type == 1) {
            labelTop.setText("所属群号");
            descLabel.setText("组简介");
            nameView.setText(info.folderName);
            primaryButton.setText(getString(R.string.afa));
            label4.setText(getString(R.string.aff));
            idView.setText(String.valueOf(info.aliasId));
        } else if (type == 0) {

            nameView.setText(info.groupName);
            idView.setText(String.valueOf(info.aliasId));
        }

        // The description replaces descTitle only when it is non-empty; otherwise both views keep
        // their layout state.
        if (!StringUtils2.isEmpty(info.groupDesc)) {
            descView.setText(info.groupDesc);
            descView.setVisibility(View.VISIBLE);
            descTitle.setVisibility(View.GONE);
        }

        // Exactly one button ends up visible: primary for the creator, secondary when folderId > 0
        // and role is 2, and tertiary otherwise.
        if (isCreator) {
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
            tertiaryButton.setVisibility(View.GONE);
        } else {
            if (folderId > 0 && role == 2) {
                secondaryButton.setVisibility(View.VISIBLE);
                primaryButton.setVisibility(View.GONE);
                tertiaryButton.setVisibility(View.GONE);
            } else {
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                tertiaryButton.setVisibility(View.VISIBLE);
            }
        }

        // Beat, Default and Pop share one label, while Sum and Forbidden each have their own; a
        // null mode leaves the label unchanged.
        if (info.msgRcvMode != null) {
            switch (info.msgRcvMode) {
                case Msg_Rcv_Beat:
                case Msg_Rcv_Default:
                case Msg_Rcv_Pop:
                    rcvModeView.setText(getString(R.string.afb));
                    break;
                case Msg_Rcv_Sum:
                    rcvModeView.setText(getString(R.string.afd));
                    break;
                case Msg_Rcv_Forbidden:
                    rcvModeView.setText(getString(R.string.afc));
                    break;
            }
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSetGroupMsgRcvMode(long groupId, long subCid, ImGroupInfo.GroupMsgRcvMode msgRcvMode, CoreError coreError) {
        // On success the label follows the same mapping as setDetailGroupOrFolderInfo. On failure
        // only the error code is logged and the label keeps its old text.
        if (coreError == null) {
            Logger2.info(TAG, "消息模式设置成功！");
            switch (msgRcvMode) {
                case Msg_Rcv_Beat:
                    rcvModeView.setText(getString(R.string.afb));
                    break;
                case Msg_Rcv_Default:
                case Msg_Rcv_Pop:
                    rcvModeView.setText(getString(R.string.afb));
                    break;
                case Msg_Rcv_Sum:
                    rcvModeView.setText(getString(R.string.afd));
                    break;
                case Msg_Rcv_Forbidden:
                    rcvModeView.setText(getString(R.string.afc));
                    break;
            }
        } else {
            Logger2.error(TAG, "消息模式设置失败，resCode:" + coreError.code);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy().
        presenter.release();
        super.onDestroy();
    }
}

package com.yy.mobile.ui.moment.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.msgParser.MsgSerializer;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.ListenSelectionEditText;
import com.yy.mobile.ui.moment.msgParser.MomentMsgParser;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerChooserActivity;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerItem;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.pref.PrefHelper;

import java.util.List;

/**
 * The compose screen of a new moment: text with @ mentions of followed users and up to nine photos
 * ({@link AddPhotosFragment}). Publishing uploads the photos first; when their upload is reported
 * (onMomentUpLoadPhotoResult) the text, the mentions and the photos go to the moment server. The
 * mentioned users are kept as the chooser's recent ones.
 */
public class PublishMomentFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ListenSelectionEditText editText;
    private Button publishButton;
    private AddPhotosFragment addPhotosFragment;
    private final MomentPublishData msgBuilder = new MomentPublishData();
    private boolean publishing;

    public static PublishMomentFragment newInstance() {
        PublishMomentFragment fragment = new PublishMomentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publish_moment, container, false);
        SimpleTitleBar titleBar = (SimpleTitleBar) rootView.findViewById(R.id.a7g);
        Button cancelButton = new Button(getContext());
        cancelButton.setText(getString(com.lib_zxing.R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        publishButton = new Button(getContext());
        publishButton.setText(getString(com.lib_zxing.R.string.moment_publish_moment));
        publishButton.setOnClickListener(this);
        titleBar.setLeftView(cancelButton);
        titleBar.setRightView(publishButton);
        titleBar.setTitlte("发动态");

        editText = (ListenSelectionEditText) rootView.findViewById(R.id.a6g);
        final TextView lengthView = (TextView) rootView.findViewById(R.id.a2d);
        lengthView.setText(MomentMsgParser.formatLength(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lengthView.setText(MomentMsgParser.formatLength(s.toString()));
            }
        });
        rootView.findViewById(R.id.a2i).setOnClickListener(this);

        addPhotosFragment = (AddPhotosFragment) getChildFragmentManager().findFragmentByTag(AddPhotosFragment.TAG);
        if (addPhotosFragment == null) {
            addPhotosFragment = AddPhotosFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.moment_publish_photos, addPhotosFragment, AddPhotosFragment.TAG).commitAllowingStateLoss();
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.a2i) {
            getActivity().startActivityFromFragment(this, new Intent(getContext(), FollowerChooserActivity.class), 33);
        } else if (view == publishButton) {
            publishMoment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 33 && data != null) {
            List<FollowerItem> chosen = data.getParcelableArrayListExtra(FollowerChooserActivity.SUBSCRIBE_DATAS_KEY);
            for (FollowerItem item : chosen) {
                AtMsg msg = new AtMsg();
                msg.txt = "@" + item.nickName;
                msg.uid = item.uid;
                editText.getText().append(MomentMsgParser.buildMsgSpan(msg, getContext(), (int) editText.getTextSize(), false));
                item.nickName = msg.txt;
                msgBuilder.followers.add(item);
            }
        }
    }

    /** Text alone, photos alone or both; the photos go up first. */
    public void publishMoment() {
        String text = editText.getText().toString();
        boolean noPhotos = addPhotosFragment.isPhotosEmpty();
        if (publishing || !checkNetToast()) {
            return;
        }
        if (!isLogined()) {
            showLoginDialog();
            return;
        }
        if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(text)) {
            toast(R.string.adg);
            return;
        }
        boolean valid = noPhotos ? MomentMsgParser.isValidContent(text)
                : text.trim().isEmpty() || MomentMsgParser.isValidContent(text);
        if (!valid) {
            toast(getString(R.string.yn));
            return;
        }
        publishing = true;
        getDialogManager().showProgressDialog(getContext(), "正在发布动态，请稍后！");
        addPhotosFragment.publishMoment(true);
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onMomentUpLoadPhotoResult(boolean succeed, ImgMsg imgMsg) {
        if (!publishing) {
            return;
        }
        if (!succeed) {
            publishing = false;
            getDialogManager().dismissDialog();
            toast("图片上传失败，请重试");
            return;
        }
        msgBuilder.getMsgs().clear();
        msgBuilder.buildFromText(editText.getText());
        if (imgMsg != null) {
            msgBuilder.getMsgs().add(imgMsg);
        }
        CoreManager.getCore(MomentCore.class).publishMoment(MsgSerializer.serialize(msgBuilder.getMsgs()).toString());
    }

    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onPublishMomentResult(long code, String mid, String reason) {
        if (!publishing) {
            return;
        }
        publishing = false;
        getDialogManager().dismissDialog();
        if (code == 0) {
            StringBuilder recent = new StringBuilder();
            for (FollowerItem item : msgBuilder.followers) {
                recent.append(recent.length() == 0 ? "" : FollowerChooserActivity.SEPARATOR).append(item.uid);
            }
            if (recent.length() > 0) {
                PrefHelper.getInstance().putString(FollowerChooserActivity.SUBSCRIBE_DATAS_KEY, recent.toString());
            }
            toast("发布成功");
            getActivity().finish();
        } else {
            // the photos of the failed moment are taken down again
            addPhotosFragment.publishMoment(false);
            toast(reason == null || reason.isEmpty() ? "发布动态失败，请重试！" : reason);
        }
    }
}

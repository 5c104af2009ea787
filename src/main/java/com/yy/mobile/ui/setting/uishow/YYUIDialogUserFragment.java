/*
 * Demo screen that wires ten buttons from one inflated layout to sample dialogs from the host's
 * shared DialogLinkManager, and each dialog choice only shows a toast. The manager is taken from
 * the activity in onCreate, so the listeners set up in onCreateView rely on it being assigned
 * first. onDestroyView closes any dialog still open on that manager so it does not stay up after
 * the fragment's views are gone. All dialog texts and button labels are fixed sample strings.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.DialogHost;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

public class YYUIDialogUserFragment extends BaseFragment {

    /**
     * Takes no arguments and sets no Bundle, so each call returns a plain new instance.
     */
    public static YYUIDialogUserFragment newInstance() {
        return new YYUIDialogUserFragment();
    }

    /**
     * Owned by the host activity rather than by this fragment; it stays null until onCreate runs,
     * which is why onDestroyView checks it.
     */
    public DialogLinkManager dialogManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement DialogHost; any other host makes this cast throw
        // ClassCastException when the fragment is created.
        dialogManager = ((DialogHost) getActivity()).getDialogLinkManager();
    }

    /**
     * These private buttons are only used inside onCreateView to attach click listeners, and
     * nothing else in this class reads them.
     */
    private Button verifyExitButton;

    private Button exitVerifyOkButton;
    private Button pointsTipButton;
    private Button newsTipButton;
    private Button startupTipButton;
    private Button quoteTipButton;
    private Button createAlbumButton;
    private Button createAlbumWithExitButton;
    private Button micTipLeaveButton;
    private Button micTipButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every findViewById below assumes this layout holds all ten ids; a missing id returns
        // null and the following setOnClickListener throws.
        View view = inflater.inflate(R.layout.ob, null, false);
        verifyExitButton = (Button) view.findViewById(R.id.b0y);
        verifyExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other ok/cancel demos, this one calls the gravity variant, which
                // takes one extra trailing boolean after the listener.
                dialogManager.showOkCancelGravityDialog("确定要退出实名认证", "重要按钮", "次要按钮", true, true, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        toast("取消");
                    }

                    @Override
                    public void onOk() {
                        toast("确定");
                    }
                }, false);
            }
        });

        exitVerifyOkButton = (Button) view.findViewById(R.id.b13);
        exitVerifyOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This single-button variant takes its button label as the last argument, after a
                // boolean, instead of inside the listener.
                dialogManager.showOkDialogFull("确定要退出实名认证", true, true, new DialogLinkManager.OkDialogListener() {

                    @Override
                    public void onOk() {
                        toast("确定");
                    }
                },false,"确定");
            }
        });

        pointsTipButton = (Button) view.findViewById(R.id.b0z);
        pointsTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the titled ok/cancel dialog: title, message and both button labels are
                // passed separately.
                dialogManager.showOkCancelTitleMessageDialog("积分提示", "感谢所有默默付出的编辑们，愿大家有美好一天", "重要按钮", "次要按钮", true, true, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        toast("取消");
                    }

                    @Override
                    public void onOk() {
                        toast("确定");
                    }
                });
            }
        });

        newsTipButton = (Button) view.findViewById(R.id.b14);
        newsTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onOk is overridden, so this listener reacts to the confirm button alone.
                dialogManager.showOkDoubleTextDialog("新闻提示", "从昨天晚上开始我就一直思考这三个问题,但是我到现在也分不清使命和愿景的区别,马云讲的什么我都给忘了,但是我个人觉得这两者就是企业本身的理想", true, true, new DialogLinkManager.OkDialogListener() {


                    @Override
                    public void onOk() {
                        toast("确定");
                    }
                });
            }
        });

        startupTipButton = (Button) view.findViewById(R.id.b10);
        startupTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No title string is passed here, only the message and the two button labels.
                dialogManager.showOkCancelCenteredDialog("创业是一件严肃的事情，如果不能解决问题，即使今天不被节目淘汰，恐怕也会在未来竞争中被淘汰，祝这位选手未来可以走的更远", "重要按钮", "次要按钮", true, true, new DialogLinkManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        toast("取消");
                    }

                    @Override
                    public void onOk() {
                        toast("确定");
                    }
                });
            }
        });

        quoteTipButton = (Button) view.findViewById(R.id.b15);
        quoteTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content text and one button label are passed; the listener handles just
                // onOk.
                dialogManager.showOkContentTextDialogWithTitle("李明远，项目是商业火箭，93年的。看完VCR感觉这哥们是不是要做中国的马斯克？这哥们不是那种“华而不实”的年轻创业者。给我的感觉是懂技术", "我知道了", true, true, new DialogLinkManager.OkDialogListener() {

                    @Override
                    public void onOk() {
                        toast("确定");
                    }
                });
            }
        });

        createAlbumButton = (Button) view.findViewById(R.id.b11);
        createAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm receives the typed text, echoes it in a toast and returns false to the
                // manager; onExit is left empty here.
                dialogManager.showInputDialogWithTitle("新建相册", "为止相册输入名称", "文字提示26px #33333", true, true, true, new DialogLinkManager.InputDialogListener() {

                    @Override
                    public void cancel() {
                        toast("取消");
                    }

                    @Override
                    public boolean confirm(String content) {
                        toast("input" + content);
                        return false;
                    }

                    @Override
                    public void onExit() {

                    }
                }, false);
            }
        });

        createAlbumWithExitButton = (Button) view.findViewById(R.id.b16);
        createAlbumWithExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This differs from the previous button only in passing true as the last argument
                // and in toasting from onExit, so the two buttons show what that flag changes.
                dialogManager.showInputDialogWithTitle("新建相册", "为止相册输入名称", "文字提示26px #33333", true, true, true, new DialogLinkManager.InputDialogListener() {

                    @Override
                    public void cancel() {
                        toast("取消");
                    }

                    @Override
                    public boolean confirm(String content) {
                        toast("input" + content);
                        return false;
                    }

                    @Override
                    public void onExit() {
                        toast("onExit");
                    }
                }, true);
            }
        });

        micTipLeaveButton = (Button) view.findViewById(R.id.b12);
        micTipLeaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OkExitDialogListener adds onExit and onMessageClick to ok/cancel; the two false
                // flags differ from the true, true passed by the earlier demos, and the leave-room
                // label is reported from onMessageClick.
                dialogManager.showOkCancelDoubleTextDisDialog("轮麦提示", "亲，已经轮到你开播了，请马上准备", "离开直播间", "开始开播", false, false, new DialogLinkManager.OkExitDialogListener() {
                    @Override
                    public void onExit() {
                        toast("onExit");
                    }

                    @Override
                    public void onOk() {
                        toast("开始开播");
                    }

                    @Override
                    public void onCancel() {
                        toast("onExit");
                    }

                    @Override
                    public void onMessageClick() {
                        toast("离开直播间");
                    }
                });
            }
        });

        micTipButton = (Button) view.findViewById(R.id.b17);
        micTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same listener type as the previous button, but only an ok label is
                // passed; all four callbacks are still implemented.
                dialogManager.showOkDisDialog("轮麦提示", "亲，已经轮到你开播了，请马上准备", "开始开播", false, false, new DialogLinkManager.OkExitDialogListener() {
                    @Override
                    public void onExit() {
                        toast("onExit");
                    }

                    @Override
                    public void onOk() {
                        toast("开始开播");
                    }

                    @Override
                    public void onCancel() {
                        toast("onExit");
                    }

                    @Override
                    public void onMessageClick() {
                        toast("离开直播间");
                    }
                });
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a manager that onCreate never assigned. Dismissing before super
        // ensures a dialog opened from this fragment does not outlive its views.
        if(dialogManager != null  && dialogManager.isDialogShowing()){
            dialogManager.dismissDialog();
        }
        super.onDestroyView();
    }

}

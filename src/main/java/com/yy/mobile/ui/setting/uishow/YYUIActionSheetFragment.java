/*
 * Demonstrates the shared action sheet dialog through four buttons, each opening a different
 * sheet. Every click builds a new list of ActionSheetItem entries, each with a listener that
 * toasts its own label. The list is then passed, with a title and a cancel label, to the dialog
 * manager from BaseFragment. The sheets differ only in their title, their items and how many items
 * they hold.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;

import java.util.ArrayList;
import java.util.List;

public class YYUIActionSheetFragment extends BaseFragment {
    public static YYUIActionSheetFragment newInstance() {
        return new YYUIActionSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The four buttons looked up below must exist in this layout,
        // or findViewById returns null and setOnClickListener throws.
        View view = inflater.inflate(R.layout.o_, null);

        // Two-item sheet with an empty title. Each listener runs when the user picks that entry
        // and does nothing beyond showing a toast.
        view.findViewById(R.id.b0u).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionSheetItem> mActionSheetItems = new ArrayList<ActionSheetItem>();
                mActionSheetItems.add(new ActionSheetItem("取消关注", new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("取消关注");
                    }
                }));
                mActionSheetItems.add(new ActionSheetItem("拉黑", new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("拉黑");
                    }
                }));

                // The arguments are the title, the items in the order they were added, and the
                // label of the cancel button.
                getDialogManager().showActionSheet("", mActionSheetItems, "取消");
            }
        });

        // Same two-item shape as the first sheet but with a title, so titled and untitled sheets
        // can be compared side by side.
        view.findViewById(R.id.b0v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionSheetItem> mActionSheetItems = new ArrayList<ActionSheetItem>();
                mActionSheetItems.add(new ActionSheetItem("男", new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("男");
                    }
                }));
                mActionSheetItems.add(new ActionSheetItem("女", new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("女");
                    }
                }));

                getDialogManager().showActionSheet("修改性别", mActionSheetItems, "取消");
            }
        });

        view.findViewById(R.id.b0w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionSheetItem> mActionSheetItems = new ArrayList<ActionSheetItem>();
                mActionSheetItems.add(new ActionSheetItem("举报", new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("举报");
                    }
                }));
                // Built with the three-argument constructor, which passes an extra int value of 2,
                // unlike the two-argument items around it.
                mActionSheetItems.add(new ActionSheetItem("删除", 2, new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("删除");
                    }
                }));

                getDialogManager().showActionSheet("", mActionSheetItems, "取消");
            }
        });

        // Largest sheet: four items that combine the entries of the previous sheets, including the
        // one built with the extra int argument.
        view.findViewById(R.id.b0x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionSheetItem> mActionSheetItems = new ArrayList<ActionSheetItem>();
                mActionSheetItems.add(new ActionSheetItem("举报", new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("举报");
                    }
                }));
                mActionSheetItems.add(new ActionSheetItem("删除", 2, new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("删除");
                    }
                }));
                mActionSheetItems.add(new ActionSheetItem("男", new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("男");
                    }
                }));
                mActionSheetItems.add(new ActionSheetItem("女", new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        toast("女");
                    }
                }));

                getDialogManager().showActionSheet("修改性别", mActionSheetItems, "取消");
            }
        });

        // Returned without being attached; the fragment framework adds the view to the container
        // itself.
        return view;
    }
}

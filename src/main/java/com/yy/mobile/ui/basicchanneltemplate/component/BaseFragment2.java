package com.yy.mobile.ui.basicchanneltemplate.component;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garvato.core.CoreManager2;

/**
 * 以对话框形式显示的组件的基类：创建时注册到core事件，销毁时注销。
 */
public class BaseFragment2 extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager2.addClient(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoreManager2.removeClient(this);
    }
}

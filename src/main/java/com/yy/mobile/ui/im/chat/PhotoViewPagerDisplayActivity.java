/*
 * Shows a list of image paths in a paging fragment under a title bar. onCreate sets the layout,
 * binds the title bar and its buttons, and then creates PhotoViewerPresenter from the intent
 * extras. The presenter drives the screen through initPager and onImageChange, and it is released
 * in onDestroy.
 */
package com.yy.mobile.ui.im.chat;

import android.os.Bundle;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

import java.util.ArrayList;

public class PhotoViewPagerDisplayActivity extends BaseActivity implements PhotoViewerView {

    private SimpleTitleBar titleBar;
    private ImagePagerFragment pagerFragment;
    private PhotoViewerPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp);
        initView();
        initListener();
        // Created after initListener, which is fine because the right-button handler reads
        // presenter only when clicked.
        presenter = new PhotoViewerPresenter(this, getIntent().getExtras());
    }

    public void initView() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);

    }

    @Override
    public void initPager(ArrayList<String> list, int showPosition) {
        if (pagerFragment == null) {
            pagerFragment = ImagePagerFragment.newInstance(list, showPosition);
            // A single tap on an image closes the viewer; a long press does nothing.
            pagerFragment.setImageClickListener(new ImageDetailFragment.OnImageClickListener() {
                @Override
                public void onImageClick() {
                    finish();
                }

                @Override
                public void onImageLongClick() {

                }
            });

            // commitAllowingStateLoss lets the transaction go ahead even after the activity has
            // saved its state.
            getSupportFragmentManager().beginTransaction().replace(R.id.pw, pagerFragment).commitAllowingStateLoss();
            initResult();
        } else {
            pagerFragment.addToViewPager(list);
        }
    }

    public void initResult() {
        pagerFragment.setOnImageChangeListener(presenter);
    }

    public void initListener() {
        titleBar.setLeftImageBtn(R.drawable.c_, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightImageBtn(R.drawable.ca, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.onRightButtonClick();
            }
        });
    }

    @Override
    public void onImageChange(String newTitle) {
        // Each page change sets the title bar text to the title the presenter provides.
        titleBar.setTitlte(newTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}

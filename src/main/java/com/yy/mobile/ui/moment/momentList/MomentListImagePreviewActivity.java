/*
 * Full-screen viewer for a moment's images: the ImgInfo list and start position come from the
 * intent, or from the saved state after recreation, and go as URL strings to an ImagePagerFragment
 * placed in the qm container. The pager reports page changes back, which updates position and the
 * "n/total" label, and a tap on an image closes the activity. onSaveInstanceState writes the list
 * and the last shown position under the same keys readArguments reads, so a recreated viewer
 * reopens on the same image.
 */
package com.yy.mobile.ui.moment.momentList;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.im.chat.ImageDetailFragment;
import com.yy.mobile.ui.im.chat.ImagePagerFragment;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.moment.msgParser.msg.ImgInfo;

import java.net.URLDecoder;
import java.util.ArrayList;

public class MomentListImagePreviewActivity extends BaseActivity {

    private final static String TAG = "MomentListImagePreviewActivity";
    private TextView indexText;
    private ImagePagerFragment imagePagerFragment;
    //图片
    private ArrayList<ImgInfo> imgInfos;
    //当前图片的位置
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cu);

        // readArguments calls finish when no images arrive, and the size check below then skips
        // building the pager.
        readArguments(savedInstanceState);

        if (imgInfos != null && imgInfos.size() > 0) {
            setupImagePager();
        }

        indexText = (TextView) findViewById(R.id.qn);
    }

    private void setupImagePager() {
        // One URL string is added per image, in the same order, so pager indexes match imgInfos
        // indexes and position.
        ArrayList<String> urlList = new ArrayList<String>(imgInfos.size());
        for (ImgInfo img : imgInfos) {
            try {
                // An URL that fails to decode is logged and kept as it is, so the pager list stays
                // aligned with imgInfos and position.
                urlList.add(URLDecoder.decode(img.url, "utf-8"));
            } catch (Throwable e) {
                Logger2.error(TAG, e);
                urlList.add(img.url);
            }
        }
        imagePagerFragment = ImagePagerFragment.newInstance(urlList, position);
        imagePagerFragment.setImageClickListener(new ImageDetailFragment.OnImageClickListener() {

            @Override
            public void onImageClick() {
                finish();
            }

            @Override
            public void onImageLongClick() {
            }
        });

        imagePagerFragment.setOnImageChangeListener(new ImagePagerFragment.OnImageChangeListener() {

            @Override
            public void onImageChange(int curIndex, int total, String url) {
                position = curIndex;
                // curIndex + 1 is added as numbers before the string is joined, so index 0 of 5
                // images shows "1/5".
                String indexes = curIndex + 1 + "/" + total;
                indexText.setText(indexes);
            }

            @Override
            public void onPrevRequest() {
            }

            @Override
            public void onNextRequest() {
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.qm, imagePagerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private void readArguments(Bundle savedInstanceState) {

        Bundle extra;
        // A null savedInstanceState means a fresh start and the intent extras are read; after
        // recreation the saved bundle is used instead.
        if (savedInstanceState == null) {
            extra = getIntent().getExtras();
        } else {
            extra = savedInstanceState;
        }

        imgInfos = extra.getParcelableArrayList("params_preview_photos");
        if (imgInfos == null || imgInfos.isEmpty()) {
            finish();
            return;
        }
        // A missing position defaults to 0, the first image.
        position = extra.getInt("params_preview_position");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page last reached, which onImageChange keeps current, rather than the start
        // position from the intent.
        outState.putParcelableArrayList("params_preview_photos", imgInfos);
        outState.putInt("params_preview_position", position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

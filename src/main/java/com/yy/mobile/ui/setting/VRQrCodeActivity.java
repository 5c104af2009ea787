/*
 * Shows a QR code for the "push" extra under a title taken from the "title" extra. onCreate
 * inflates the layout and sets up the title bar before encoding the image.
 */
package com.yy.mobile.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lib_zxing.activity.QrCodeEncoder;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

/*
 显示二维码界面
 */
public class VRQrCodeActivity  extends BaseActivity {

    private String qrContent;
    private SimpleTitleBar titleBar;
    private ImageView qrImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dz);
        qrImageView = (ImageView) findViewById(R.id.xc);
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        initTitleBar();
        this.showQrCode();
    }

    private void initTitleBar() {
        // The title is set only when extras exist. The back button always finishes the activity,
        // and the bar background is always set.
        titleBar = (SimpleTitleBar) this.findViewById(R.id.ii);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            titleBar.setTitlte(title, this.getResources().getColor(R.color.py));
        }
        titleBar.setLeftImageBtn(R.drawable.a61, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VRQrCodeActivity.this.finish();
            }
        });
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.i0));
    }

    /*
      生成二维码
     */
    private void showQrCode() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, qrContent keeps its previous value, null on first use, and that
            // value is passed to the encoder.
            qrContent = bundle.getString("push");
        }
        // Encodes the content into a 320 by 320 bitmap and shows it at once.
        Bitmap bitmap = QrCodeEncoder.createQrCodeBitmap(qrContent, 320, 320, null);
        qrImageView.setImageBitmap(bitmap);
    }
}

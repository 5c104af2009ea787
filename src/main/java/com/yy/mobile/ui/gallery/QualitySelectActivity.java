/*
 * Lets the user pick one of two quality options and returns its value from QualityConfig.codes as
 * "result_params_quality_code". indexOfCode turns the incoming code into a position, and that
 * position decides which option row shows the selected mark. Choosing a row returns at once with
 * RESULT_OK; the title bar's left view returns RESULT_CANCELED.
 */
package com.yy.mobile.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.garvato.core.gallery.module.QualityConfig;

public class QualitySelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A position in the QualityConfig arrays, not a code; it is -1 when the incoming code is not
     * listed, and then neither row is marked.
     */
    int selectedIndex;

    public QualitySelectActivity() {
        // Reference to Hack that never executes
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Linear search returning the first position holding code, or -1 if absent; with codes {0, 1},
     * code 1 gives 1 and code 5 gives -1.
     */
    public static int indexOfCode(int code) {
        for (int i = 0; i < QualityConfig.codes.length; i ++) {
            if (code == QualityConfig.codes[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lv);
        // The index must be read before initViews, because bindOption compares each row against
        // it.
        readIntentIndex();
        initViews();
    }

    private void readIntentIndex() {
        selectedIndex = indexOfCode(getIntent().getIntExtra("params_selected_quality_code", 0));
    }

    private void initViews() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getResources().getString(R.string.al0));
        TextView leftView = (TextView) getLayoutInflater().inflate(R.layout.mz, null);
        leftView.setId(R.id.i6);
        leftView.setOnClickListener(this);
        leftView.setText(getString(R.string.asn));
        titleBar.setLeftView(leftView);

        View hQ = findViewById(R.id.ass);
        hQ.setOnClickListener(this);
        View sd = findViewById(R.id.ast);
        sd.setOnClickListener(this);

        // Row positions are fixed: the first row uses entry 0 of names, descriptions and codes,
        // the second row entry 1.
        bindOption(hQ, 0);
        bindOption(sd, 1);
    }

    /**
     * Fills a row's name and description from the same position, and shows the mark and sets the
     * row selected only when that position equals selectedIndex.
     */
    private void bindOption(View view, int i) {
        ((TextView)view.findViewById(R.id.azt)).setText(QualityConfig.names[i]);
        ((TextView)view.findViewById(R.id.azu)).setText(QualityConfig.descriptions[i]);
        ImageView selectedMark = (ImageView)view.findViewById(R.id.azv);
        if (selectedIndex == i ) {
            selectedMark.setVisibility(View.VISIBLE);
            view.setSelected(true);
        } else {
            selectedMark.setVisibility(View.INVISIBLE);
            view.setSelected(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ass: {
                Intent intent = new Intent();
                selectedIndex = 0;
                // Returns the code stored at the chosen row's position, so the caller receives a
                // code, not an index.
                intent.putExtra("result_params_quality_code", QualityConfig.codes[selectedIndex]);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.ast: {
                Intent intent = new Intent();
                selectedIndex = 1;
                intent.putExtra("result_params_quality_code", QualityConfig.codes[selectedIndex]);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.i6: {
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            }
        }
    }
}

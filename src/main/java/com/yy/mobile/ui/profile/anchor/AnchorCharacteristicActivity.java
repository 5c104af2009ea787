/*
 * Shows a single-choice list of anchor styles passed in through the intent, records the chosen
 * style's text and index in a result intent, and on confirm sends that index to ArtistNameCore.
 * onCreate builds one row map per style, adds a trailing 其他 row, and marks the current style as
 * selected. onItemClick moves the selection and rewrites the result extras. The confirm button
 * compares the chosen index with the current one and calls setArtistStyle. onSetUserArtistPropRsp
 * then returns RESULT_STYLE_UPDATED with that intent, so resultIntent is the state every step
 * shares.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.artistname.ArtistNameConfig;
import com.garvato.core.artistname.ArtistNameInfo;
import com.garvato.core.artistname.ArtistNameCore;
import com.garvato.core.artistname.IArtistNameClient;
import com.garvato.core.ServiceLocator;
import com.garvato.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorCharacteristicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Replaced in onCreate by the intent's artistNameInfo extra, whose artistStyle holds the
     * current style as a decimal index string, with -1 meaning 其他.
     */
    private ArtistNameInfo artistNameInfo = new ArtistNameInfo();

    private AnchorCharacteristicAdapter adapter;
    /**
     * Carries the selected style text and index as extras; it is both what the caller receives and
     * where the confirm button reads the chosen index from.
     */
    private Intent resultIntent = new Intent();
    public static final String RESULT_SELECT_STYLE_EXTRA = "result_select_style";
    public static final String RESULT_SELECT_STYLE_INDEX_EXTRA = "result_select_style_index";
    public static final int RESULT_STYLE_UPDATED = 4;
    /**
     * Read from the intent; when false, the confirm button does not submit but only toasts and
     * calls requestArtistName.
     */
    private boolean artistStyleEditable = true;

    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jg);

        savedState = savedInstanceState;

        SimpleTitleBar simpleTitleBar = (SimpleTitleBar) findViewById(R.id.ii);
        simpleTitleBar.setTitlte("主播特色");
        simpleTitleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView artistStyleList = (ListView) findViewById(R.id.ajz);

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        if(getIntent()!=null){
            artistStyleEditable = getIntent().getBooleanExtra("artistStyleEditable", true);
            artistNameInfo = (ArtistNameInfo) getIntent().getSerializableExtra("artistNameInfo");
            // Rows are built only when a current style and a style list are present; otherwise the
            // list is shown empty.
            if (artistNameInfo != null && !StringUtils.isEmpty(artistNameInfo.artistStyle) && null != artistNameInfo.styleList) {
                try {
                    int listSize = artistNameInfo.styleList.size();
                    // A non-numeric artistStyle throws here; the catch below logs it, and the list
                    // stays empty because no row has been added yet.
                    int currStyle = Integer.parseInt(artistNameInfo.artistStyle);
                    for(int i=0; i < listSize; i++){
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("itemTextName", artistNameInfo.styleList.get(i));
                        // The row whose index equals currStyle gets the selection mark, e.g.
                        // artistStyle "2" marks the third row and stores index 2, unless that
                        // row's text is 其他, which is stored as -1.
                        if(currStyle == i && currStyle>=0 && currStyle<=listSize) {
                            item.put("itemSelect", "1");
                            resultIntent.putExtra(RESULT_SELECT_STYLE_EXTRA, artistNameInfo.styleList.get(i));
                            if(artistNameInfo.styleList.get(i).equals("其他")){
                                resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX_EXTRA, -1);
                            }else {
                                resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX_EXTRA, i);
                            }
                        }else {
                            item.put("itemSelect", "0");
                        }
                        data.add(item);
                    }

                    //"其他"的处理.
                    Map<String, String> item = new HashMap<String, String>();
                    item.put("itemTextName", "其他");
                    item.put("itemSelect", "0");
                    if (currStyle == -1) {
                        item.put("itemSelect", "1");
                        resultIntent.putExtra(RESULT_SELECT_STYLE_EXTRA, "其他");
                        resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX_EXTRA, -1);
                    }
                    data.add(item);

                }catch (Throwable e) {
                    Logger2.error(this, e);
                }
            }
            adapter = new AnchorCharacteristicAdapter(this, data);
            artistStyleList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            artistStyleList.setOnItemClickListener(this);
            TextView confirmBtn = (TextView) findViewById(R.id.ajy);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When checkNetToast returns false, the tap does nothing more.
                    if (!checkNetToast()) {
                        return;
                    }
                    if(artistStyleEditable){
                        // With no selection extra, meaning no current style and no tapped row,
                        // confirm does nothing.
                        if(null!=resultIntent && resultIntent.hasExtra(RESULT_SELECT_STYLE_EXTRA)){
                            // The index extra is written together with the text extra everywhere
                            // in this class, so the default of 1 is not normally used.
                            int oldStyleIndex=resultIntent.getIntExtra(RESULT_SELECT_STYLE_INDEX_EXTRA, 1);
                            // Comparing the chosen index as a string with artistStyle catches an
                            // unchanged choice, e.g. artistStyle "3" with row 3 still selected.
                            if(artistNameInfo.artistStyle.equals(String.valueOf(oldStyleIndex))){
                                toast("主播特色没有修改");
                                return;
                            }
                            String styleUpdate=String.valueOf(oldStyleIndex);
                            setArtistStyle(styleUpdate);
                        }
                    }else {
                        toast("当月已经修改过主播特色");
                        //更新本地信息.
                        ArtistNameCore artistNameCore= ServiceLocator.getService(ArtistNameCore.class);
                        artistNameCore.requestArtistName(null);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int i, long l ) {
        if (checkNetToast()) {
            List<Map<String, String>> itemData = adapter.getData();
            if(itemData != null) {
                int itemSize = itemData.size();
                for(int j=0; j < itemSize; j++) {
                    Map<String, String> item = itemData.get(j);
                    if(item != null){
                        //check itemSelected and change the resultIntent
                        if(j==i){
                            item.put("itemSelect", "1");
                            resultIntent.putExtra(RESULT_SELECT_STYLE_EXTRA, item.get("itemTextName"));
                            if(item.get("itemTextName").equals("其他")){
                                resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX_EXTRA, -1);
                            }else {
                                resultIntent.putExtra(RESULT_SELECT_STYLE_INDEX_EXTRA, j);
                            }
                        }else {
                            item.put("itemSelect", "0");
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a props map keyed by ArtistNameConfig.ProfileProp.ARTIST_STYLE and a string map
     * holding uid and artistStyle; an empty style sends only the uid with an empty props map. The
     * reply comes later through onSetUserArtistPropRsp.
     */
    private void setArtistStyle(String style){
        //设置主播 特色
        Map<Uint32, String> props = new HashMap<Uint32, String>();

        Map<String, String> other = new HashMap<String, String>();
        other.put("uid", String.valueOf(artistNameInfo.uid));
        if (!StringUtils.isEmpty(style)) {
            other.put("artistStyle", style);
            Uint32 styleKey = ArtistNameConfig.ProfileProp.ARTIST_STYLE;
            props.put(styleKey, style);
        }

        ArtistNameCore artistNameCore= CoreManager.getCore(ArtistNameCore.class);
        artistNameCore.setUserArtistProp(props, other);
    }

    @CoreEvent(coreClientClass = IArtistNameClient.class)
    public void onSetUserArtistPropRsp(long resCode, Map<String, String> badTips){
        // Replies that arrive while this screen is not resumed are ignored, so they cannot finish
        // it or toast over another screen.
        if (!isResumed()) {
            return;
        }
        // Code 0 returns the selection to the caller with RESULT_STYLE_UPDATED and closes the
        // screen; codes 4 and 8 only toast, and any other code is dropped silently.
        if(resCode==0){
            setResult(RESULT_STYLE_UPDATED, resultIntent);
            finish();
        } else if (resCode==4){
            Toast.makeText(this, "表演风格修改失败", Toast.LENGTH_SHORT).show();
        } else if(resCode==8){
            Toast.makeText(this, "当月已经修改过主播特色", Toast.LENGTH_SHORT).show();
        }
    }
}

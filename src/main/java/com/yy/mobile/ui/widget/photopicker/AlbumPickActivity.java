package com.yy.mobile.ui.widget.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's albums. Started by {@link #pick} it leads to the images of the tapped album and
 * returns what was picked there; started by the image grid it returns the tapped album
 * (params_bucket_id, params_folder_name).
 */
public class AlbumPickActivity extends BaseActivity implements PhotoLoadCallback {

    private static final int PHOTO_REQUEST = 1;

    /**
     * Opens the picker; the picked paths come back under result_params_selected_paths. With the
     * camera option the images of all albums show at once.
     */
    public static void pick(Activity activity, int requestCode, Bundle options) {
        Intent intent = new Intent(activity, options.getBoolean("params_preview_cover")
                ? PhotoPickActivity.class : AlbumPickActivity.class);
        intent.putExtras(options);
        activity.startActivityForResult(intent, requestCode);
    }

    private final List<AlbumInfo2> albums = new ArrayList<>();
    private ArrayAdapter<AlbumInfo2> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_frame_album_pick);
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.as7);
        titleBar.setTitlte(getString(R.string.ui_frame_albums));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.ui_frame_album_list);
        adapter = new ArrayAdapter<AlbumInfo2>(this, android.R.layout.simple_list_item_1, albums) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                AlbumInfo2 album = getItem(position);
                view.setText(album.name + " (" + album.count + ")");
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAlbumClicked(albums.get(position));
            }
        });
        PhotoDataManager.getInstance().loadAlbums(this, this);
    }

    private void onAlbumClicked(AlbumInfo2 album) {
        if (getCallingActivity() != null && PhotoPickActivity.class.getName().equals(getCallingActivity().getClassName())) {
            Intent result = new Intent();
            result.putExtra("params_bucket_id", album.bucketId);
            result.putExtra("params_folder_name", album.name);
            setResult(RESULT_OK, result);
            finish();
        } else {
            Intent intent = new Intent(this, PhotoPickActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.putExtra("params_bucket_id", album.bucketId);
            startActivityForResult(intent, PHOTO_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onAlbumInfos(List<AlbumInfo2> result) {
        albums.clear();
        albums.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoInfos(List<PhotoInfo2> photos) {
    }
}

/*
 * Lets the user pick or create an album for an anchor and returns the picked album's id as the
 * activity result. onCreate reads the anchor id from the intent, asks GalleryCore to query albums
 * and shows a progress dialog. The onQueryAlbumInfos event dismisses that dialog and fills the
 * AlbumAdapter. A name entered in the input dialog goes through confirm to
 * GalleryCore.createAlbum, and the onCreateAlbum event puts the new album first. The adapter is
 * the state shared between these events and the list view.
 */
package com.yy.mobile.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册界面
 */
public class AlbumSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogManager.DialogInputListener {

    private AlbumAdapter adapter;
    /**
     * The anchor whose albums are listed and created; it is 0 when the intent carries no id.
     */
    private long anchorId;

    public AlbumSelectActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jf);

        // loadAlbums must run before initViews, because it creates the adapter that initViews
        // attaches to the list.
        loadAlbums();
        initViews();
    }

    private void loadAlbums() {
        Intent intent = getIntent();
        long anchorId = intent.getLongExtra("params_requested_anchor_id", 0L);
        adapter = new AlbumAdapter();
        this.anchorId = anchorId;
        GalleryCore iGalleryCore = CoreManager.getCore(GalleryCore.class);
        iGalleryCore.queryAlbumInfos(anchorId);
        getDialogManager().showProgressDialog(this, "请稍候");
    }

    private void initViews() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        titleBar.setTitlte(getResources().getString(R.string.ao9));
        TextView cancelButton = (TextView) getLayoutInflater().inflate(R.layout.mz, null);
        // The cancel button gets this id so onClick can match it and finish with RESULT_CANCELED.
        cancelButton.setId(R.id.i6);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(getString(R.string.asn));
        titleBar.setLeftView(cancelButton);
        TextView createButton = (TextView) getLayoutInflater().inflate(R.layout.mz, null);
        createButton.setOnClickListener(this);
        createButton.setText(getString(R.string.abl));
        titleBar.setRightView(createButton);

        ListView contentListView = (ListView) findViewById(R.id.ajx);
        contentListView.setOnItemClickListener(this);
        contentListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go:
                getDialogManager().showInputDialog("新建相册", "为新相册输入名字", "10个字以内", true, true,
                        true, this);
                break;
            case R.id.i6:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's list directly; only the chosen album's albumId is
        // sent back, under result_params_selected_album.
        AlbumInfo albumInfo = (AlbumInfo) parent.getAdapter().getItem(position);
        Intent data = new Intent();
        data.putExtra("result_params_selected_album", albumInfo.albumId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void cancel() {
    }

    /**
     * Trims the name, then validates it. An empty name shows one toast and a name over 10
     * characters shows another; both return false. For example, "  trip  " becomes "trip" and is
     * created with an empty string and the value 2, which onCreateAlbum receives back as via.
     */
    @Override
    public boolean confirm(String albumName) {
        String name = albumName.trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), R.string.abn, Toast.LENGTH_SHORT).show();
            return false;
        } else if (name.length() > 10) {
            Toast.makeText(getContext(), R.string.abo, Toast.LENGTH_SHORT).show();
        } else {
            GalleryCore iGalleryCore = CoreManager.getCore(GalleryCore.class);
            iGalleryCore.createAlbum(anchorId, name, "", 2);
            return true;
        }
        return false;
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onCreateAlbum(boolean success, String message, AlbumInfo albumInfo, int via) {
        // Only a creation tagged via 2, as confirm sends, shows a toast; any successful creation
        // still goes to the top of the list.
        if (success) {
            adapter.prependAlbum(albumInfo);
            if (via == 2) {
                Toast.makeText(this, R.string.abp, Toast.LENGTH_SHORT).show();
            }
        } else if (via == 2) {
            Toast.makeText(this, R.string.abm, Toast.LENGTH_SHORT).show();
        }
    }

    @CoreEvent(coreClientClass = IGalleryClient.class)
    public void onQueryAlbumInfos(boolean queryResult, String message, List<AlbumInfo> albumInfoList) {
        getDialogManager().dismissDialog();
        // A failed or empty query falls back to the albums GalleryCore already holds for this
        // anchor. setAlbums clears first, so a null fallback leaves the list empty.
        if (queryResult && albumInfoList != null && !albumInfoList.isEmpty()) {
            adapter.setAlbums(albumInfoList);
        } else {
            adapter.setAlbums(CoreManager.getCore(GalleryCore.class).getAlbumInfos(anchorId));
        }
    }

    /**
     * Holds albums in display order; each mutator that changes the list calls notifyDataSetChanged
     * so the ListView redraws.
     */
    private static class AlbumAdapter extends BaseAdapter {

        private ArrayList<AlbumInfo> albums = new ArrayList<>();

        private AlbumAdapter() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Replaces the contents. A null list just clears them; a non-null list is added through
         * addAlbums, which does the notify.
         */
        public void setAlbums(List<AlbumInfo> albumInfos) {
            albums.clear();
            if (albumInfos == null) {
                notifyDataSetChanged();
            } else {
                addAlbums(albumInfos);
            }
        }

        public void addAlbums(List<AlbumInfo> albumInfos) {
            if (albumInfos != null) {
                albums.addAll(albumInfos);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Inserting at index 0 makes a new album appear first; a null album is ignored.
         */
        public void prependAlbum(AlbumInfo album) {
            if (album != null) {
                albums.add(0, album);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not the album id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its three views cached in a ViewHolder tag only when no
            // recycled view is passed in; a recycled row reuses its holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.e2, null);
                ViewHolder holder = new ViewHolder();
                holder.cover = (RecycleImageView) convertView.findViewById(R.id.xv);
                holder.nameText = (TextView) convertView.findViewById(R.id.xw);
                holder.countText = (TextView) convertView.findViewById(R.id.xx);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            AlbumInfo album = albums.get(position);
            // Albums without a cover show the fallback drawable, which is also passed to the
            // loader for covers that are loaded.
            if (album.cover == null) {
                holder.cover.setImageResource(R.drawable.a7k);
            } else {
                ImageLoader.getInstance().loadImage(album.cover.thumbsUrl, holder.cover, ImageOptions.defaultOptions(), R.drawable.a7k);
            }
            holder.nameText.setText(album.albumName);
            // Shows totalNum followed by a suffix; for example, 12 gives "12张".
            holder.countText.setText(String.format("%d张", album.totalNum));
            return convertView;
        }

        private static class ViewHolder {
            RecycleImageView cover;
            TextView nameText;
            TextView countText;

            private ViewHolder() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }
    }

}

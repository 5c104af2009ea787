package com.yy.mobile.ui.profile.anchor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.yy.meplus.R;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor page's albums: cover, name and photo count per row; the album's owner also gets an
 * upload and a delete action, which the gallery fragment carries out.
 */
public class AlbumListAdapter extends BaseAdapter {
    private final long anchorUid;
    private final AnchorGalleryFragment fragment;
    private final LayoutInflater inflater;
    private final List<AlbumInfo> albums = new ArrayList<>();

    public AlbumListAdapter(long anchorUid, AnchorGalleryFragment fragment, LayoutInflater inflater) {
        this.anchorUid = anchorUid;
        this.fragment = fragment;
        this.inflater = inflater;
    }

    public void setAlbums(List<AlbumInfo> list) {
        albums.clear();
        appendAlbums(list);
    }

    public void appendAlbums(List<AlbumInfo> list) {
        if (list != null) {
            albums.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** A new album goes to the top. */
    public void addAlbum(AlbumInfo album) {
        if (album != null) {
            albums.add(0, album);
            notifyDataSetChanged();
        }
    }

    public void updateAlbumName(long albumId, String albumName) {
        for (AlbumInfo album : albums) {
            if (album.albumId == albumId) {
                album.albumName = albumName;
            }
        }
        notifyDataSetChanged();
    }

    public void removeAlbum(long albumId) {
        for (int i = albums.size() - 1; i >= 0; i--) {
            if (albums.get(i).albumId == albumId) {
                albums.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < albums.size() ? albums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_list_item, parent, false);
        }
        final AlbumInfo album = albums.get(position);
        RecycleImageView cover = (RecycleImageView) convertView.findViewById(R.id.xv);
        if (album.cover == null) {
            cover.setImageResource(R.drawable.a7k);
        } else {
            ImageLoader.getInstance().loadImage(album.cover.thumbsUrl, cover, ImageOptions.defaultOptions(), R.drawable.a7k);
        }
        ((TextView) convertView.findViewById(R.id.xw)).setText(album.albumName);
        ((TextView) convertView.findViewById(R.id.xx)).setText(String.format("%d张", album.totalNum));
        View upload = convertView.findViewById(R.id.album_upload);
        View delete = convertView.findViewById(R.id.album_delete);
        int ownerOnly = CoreManager.getCore(GalleryCore.class).isOwner(anchorUid) ? View.VISIBLE : View.GONE;
        upload.setVisibility(ownerOnly);
        delete.setVisibility(ownerOnly);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.toUpload(album);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getLinkDialogManager().showOkCancelDialog("确定删除这个相册吗？", "删除", "取消", true,
                        new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOk() {
                                fragment.deleteAlbum(album.albumId);
                            }
                        });
            }
        });
        return convertView;
    }
}

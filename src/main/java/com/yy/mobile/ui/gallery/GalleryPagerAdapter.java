package com.yy.mobile.ui.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garvato.core.gallery.module.CommentInfo;
import com.garvato.core.gallery.module.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the photo detail pager: one {@link GalleryBigDetailFragment} per photo, of the
 * anchor's album (or, for the hot and recent types, of the photo's own anchor and album).
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    private final List<PhotoInfo> photos = new ArrayList<>();
    private final SparseArray<GalleryBigDetailFragment> pages = new SparseArray<>();
    private final long anchorId;
    private final long albumId;
    private final int photoType;
    private final CommentInfo anchorComment;

    public GalleryPagerAdapter(FragmentManager fm, long anchorId, long albumId, int photoType, CommentInfo anchorComment) {
        super(fm);
        this.anchorId = anchorId;
        this.albumId = albumId;
        this.photoType = photoType;
        this.anchorComment = anchorComment;
    }

    @Override
    public Fragment getItem(int position) {
        GalleryBigDetailFragment fragment = GalleryBigDetailFragment.newInstance();
        fragment.updateData(photos.get(position), anchorId, albumId, photoType, anchorComment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        if (page instanceof GalleryBigDetailFragment) {
            pages.put(position, (GalleryBigDetailFragment) page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    /** Pages are made again after the list changed, so a deleted photo's page goes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setData(List<PhotoInfo> list) {
        photos.clear();
        addData(list);
    }

    public void addData(List<PhotoInfo> list) {
        if (list != null) {
            photos.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Runs or pauses the bubble comments of the page at the position. */
    public void setCommentsShown(int position, boolean shown) {
        GalleryBigDetailFragment page = pages.get(position);
        if (page == null) {
            return;
        }
        if (shown) {
            page.setBubbleViewResume();
        } else {
            page.setBubbleViewPause();
        }
    }
}

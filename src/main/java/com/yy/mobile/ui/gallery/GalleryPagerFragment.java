/*
 * Shows a swipeable pager of one album's photos, built from the anchor id, album id and photo list
 * passed in through newInstance. Each page selection asks the gallery core for that photo's detail
 * and tells the registered ImageChangeListener the new position and total. Near either end of the
 * pager it posts a scroll-to-end or scroll-to-start callback so the host can supply more photos.
 * Detail results come back through onNewQueryPhotoDec, which swaps the updated entries into
 * photoInfos and pushes the whole list to the adapter. addToViewPager appends to photoInfos and to
 * the adapter together so the two stay in step.
 */
package com.yy.mobile.ui.gallery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.GalleryCore;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.module.PhotoInfo;

import java.util.ArrayList;

public class GalleryPagerFragment extends BaseFragment {
   private static final String ARG_POSITION = "position";

   /**
    * Page passed to setCurrentItem when the pager is built; nothing in this class assigns it, so
    * it stays at its default of 0.
    */
   private int currentPosition;
   private long alumId;
   private long anchorId;
   private long reservedId;
   private PhotoInfo photoInfo;
   private static final String ARG_ANCHOR_ID = "anchorId";
   private static final String ARG_PHOTO_INFO = "photoinfo";
   private static final String ARG_PHOTO_INFOS = "photoinfos";
   private static final String ARG_ALUM_ID = "alumId";
   FixedTouchViewPager viewPager;
   private GalleryPagerAdapter pagerAdapter;
   private ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
   /**
    * Sent as the failFlag argument of every detail query; nothing here changes it from 0.
    */
   private int queryFlag = 0;

   /**
    * The arguments are stored under the ARG_ keys, and onCreateView reads them back under the same
    * keys; the list becomes photoInfos.
    */
   public static GalleryPagerFragment newInstance(long anchorId, long alumId, PhotoInfo info, ArrayList<PhotoInfo> infos) {
      GalleryPagerFragment f = new GalleryPagerFragment();
      Bundle b = new Bundle();
      b.putLong(ARG_ANCHOR_ID, anchorId);
      b.putLong(ARG_ALUM_ID, alumId);
      b.putParcelable(ARG_PHOTO_INFO, info);
      b.putParcelableArrayList(ARG_PHOTO_INFOS, infos);
      f.setArguments(b);
      return f;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.gq, container, false);
      viewPager = (FixedTouchViewPager) view.findViewById(R.id.pw);
      // The arguments must be read before initViewPager, because the adapter is filled from
      // anchorId, alumId and photoInfos.
      anchorId = getArguments().getLong(ARG_ANCHOR_ID);
      alumId = getArguments().getLong(ARG_ALUM_ID);
      photoInfo = getArguments().getParcelable(ARG_PHOTO_INFO);
      photoInfos = getArguments().getParcelableArrayList(ARG_PHOTO_INFOS);
      initViewPager();
      initReult();
      return view;
   }

   public void initViewPager() {
      // The 100 here matches the photoSize that onPageSelected passes to each detail query.
      pagerAdapter = new GalleryPagerAdapter(getChildFragmentManager(), anchorId, alumId, 100, null);
      pagerAdapter.addData(photoInfos);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setCurrentItem(currentPosition);
   }

   public void addToViewPager(ArrayList<PhotoInfo> infos) {
      photoInfos.addAll(infos);
      pagerAdapter.addData(infos);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // The pager can still be null if state is saved before onCreateView has run.
      if (viewPager != null) {
         outState.putInt(ARG_POSITION, viewPager.getCurrentItem());
      }
   }

   public void initReult() {
      viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageScrolled(int arg0, float arg1, int arg2) {
         }

         @Override
         public void onPageSelected(int position) {
            Logger2.debug(this, "zs ---GalleryPagerFragment onPageSelected  arg0 " + position);
            // photoInfos.get(position) relies on photoInfos having the same order and count as the
            // adapter.
            initNewQueryPhotoDec(100, anchorId, alumId, photoInfos.get(position).photoId, queryFlag);
            // The total comes from the adapter's count, not from photoInfos.size().
            if (imageChangeListener != null) {
               imageChangeListener.onImageSelected(position, getPhotoCount(), photoInfos.get(position));
            }
            // With 10 pages this fires only at position 8, the second-to-last page. The callback
            // is posted so it runs on a later pass of the message loop, after onPageSelected has
            // returned.
            if (shouldLoadNext(position)) {
               viewPager.post(new Runnable() {
                  @Override
                  public void run() {
                     if (imageChangeListener != null) {
                        imageChangeListener.onScrollToEnd();
                     }
                  }
               });
            }
            if (shouldLoadPrevious(position)) {
               viewPager.post(new Runnable() {
                  @Override
                  public void run() {
                     if (imageChangeListener != null) {
                        imageChangeListener.onScrollToStart();
                     }
                  }
               });
            }
         }

         @Override
         public void onPageScrollStateChanged(int arg0) {

         }
      });
   }

   @CoreEvent(coreClientClass = IGalleryClient.class)
   public void onNewQueryPhotoDec(int result, String message, PhotoInfo photoInfo) {
      // A result of 0 is success; any other value shows a toast instead.
      if (result == 0) {
         if (photoInfo != null) {
            // The loop does not stop at the first match, so every entry with the same photoId is
            // replaced.
            for (int i = 0; i < photoInfos.size(); i++) {
               if (photoInfos.get(i).photoId == photoInfo.photoId) {
                  photoInfos.set(i, photoInfo);
               }
            }
            pagerAdapter.setData(photoInfos);
         }
      } else {

         // The toast is the resource string alone, or the resource string plus "，" and the message
         // when the message is non-empty.
         String showMsg = getString(R.string.alm);
         if (!TextUtils.isEmpty(message)) {
            showMsg += "，" + message;
         }

         Toast.makeText(getActivity(), showMsg, Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * The reservedId parameter receives the photoId of the selected page. The final argument passed
    * to the core is always 1.
    */
   public void initNewQueryPhotoDec(int photoSize, long anchorId, long alumId, long reservedId, int failFlag) {
      CoreManager.getCore(GalleryCore.class).queryPhotoDetail(photoSize, anchorId, alumId, reservedId, failFlag, 1);
   }

   private int getPhotoCount() {
      // Returns 0 when no adapter is set.
      return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
   }

   /**
    * Needs more than 2 pages. For example, with a count of 5 it is true only at position 3.
    */
   private boolean shouldLoadNext(final int position) {
      return (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 2)
            && (position == viewPager.getAdapter().getCount() - 2);
   }

   /**
    * With a count of 10 this is true only at position 2. With a count of 1 or 2 it is true at
    * every position. With no adapter or a count of 0 it is false.
    */
   private boolean shouldLoadPrevious(final int position) {
      boolean shouldLoadPre = false;
      if (viewPager.getAdapter() != null) {
         if (viewPager.getAdapter().getCount() > 2 && position == 2) {
            shouldLoadPre = true;
         } else if (viewPager.getAdapter().getCount() == 2 || viewPager.getAdapter().getCount() == 1) {
            shouldLoadPre = true;
         }
      }
      return shouldLoadPre;
   }

   /**
    * This may be null; every call site checks it first.
    */
   ImageChangeListener imageChangeListener;

   public void setOnNewImageChangeListener(ImageChangeListener listener) {
      this.imageChangeListener = listener;
   }

   public interface ImageChangeListener {
      void onImageSelected(int pos, int total, PhotoInfo info);

      void onScrollToStart();

      void onScrollToEnd();
   }
}

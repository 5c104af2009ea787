package com.yy.mobile.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvato.core.AppConstants;
import com.garvato.core.AppUrls;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.gallery.module.PhotoInfo;

import java.util.ArrayList;

/**
 * The navigator of the login form and the photo pages; it hands on to {@link NavigationUtils}.
 */
public class UiNavigator {

    /** A user's page; from tells the page that opened it. */
    public static void toUserPage(Context context, long uid, int from) {
        NavigationUtils.toPersonalHomePage(context, uid);
    }

    public static void toLogin(Context context, boolean immediately, boolean mustLogin) {
        NavigationUtils.toLogin(context, immediately, mustLogin);
    }

    /** The help page of the login form. */
    public static void toHelp(Activity activity) {
        NavigationUtils.toJSSupportedWebView(activity, AppConstants.PROFILE_HELP_URL);
    }

    /** Login by phone number and SMS code. */
    public static void toPhoneLogin(Context context, Bundle extras) {
        NavigationUtils.start(context, "com.yy.mobile.ui.login.MobilePhoneNumLoginActivity", extras);
    }

    public static void toMessageLogin(Activity activity) {
        toPhoneLogin(activity, null);
    }

    /** The page that resets a forgotten password. */
    public static void toForgotPassword(Context context) {
        NavigationUtils.toJSSupportedWebView(context, AppUrls.URL_FORGOT_PASSWORD);
    }

    /** The page that binds a phone to the account. */
    public static void toBindPhone(Activity activity) {
        NavigationUtils.toBindPhone(activity);
    }

    /** An anchor's page. */
    public static void toAnchorPage(Context context, long anchorId) {
        NavigationUtils.toPersonalHomePage(context, anchorId);
    }

    /** The moments list; listType 1 is the moments of reqUid. */
    public static void toMoments(Context context, long userId, long reqUid, int listType) {
        Intent intent = new Intent().setClassName(context, "com.yy.mobile.ui.moment.momentList.MomentListActivity");
        intent.putExtra("userId", userId);
        intent.putExtra("reqUid", reqUid);
        intent.putExtra("listType", listType);
        context.startActivity(intent);
    }

    /** The photo shown full screen, with save and share. */
    public static void toPhotoPreview(Activity activity, PhotoInfo photo) {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo);
        Intent intent = new Intent().setClassName(activity, "com.yy.mobile.ui.gallery.GalleryBigPhotoDisplayActivity");
        intent.putParcelableArrayListExtra("gallery_list_photo", photos);
        intent.putExtra("sigle_list_photo", (android.os.Parcelable) photo);
        intent.putExtra("gallery_big_anchoid", photo.photoAnchorId);
        intent.putExtra("gallery_big_aumbid", photo.photoAlumId);
        activity.startActivity(intent);
    }

    /** The gallery's combine page for the photo, a page of the gallery server. */
    public static void toCombinePhoto(Activity activity, PhotoInfo photo, long anchorId, long albumId) {
        NavigationUtils.toJSSupportedWebView(activity, "http://" + EnvUriSetting.getUriSetting().getDataDomain()
                + "/gallery/combine?anchorId=" + anchorId + "&albumId=" + albumId + "&photoId=" + photo.photoId);
    }
}

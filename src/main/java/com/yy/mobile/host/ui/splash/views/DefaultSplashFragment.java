/*
 * Shows a splash screen whose picture comes from the server. While the view is being created, it
 * looks up its two image views and sends a GET to splashInfoUrl with the common parameters, then
 * returns the view at once. In the response callback, data.thumb is stored in thumbUrl and handed
 * to loadSplashImage, which reveals splashImage and loads the URL into it. Each callback step
 * first checks isActivityAlive, so a reply that arrives after the activity is finishing or
 * destroyed changes nothing.
 */
package com.yy.mobile.host.ui.splash.views;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.host.ui.splash.utils.CommonParamUtil;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams2;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.EnvUriSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSplashFragment extends Fragment {
    public static DefaultSplashFragment newInstance() {
        return new DefaultSplashFragment();
    }

    private View rootView;
    private String thumbUrl;
    private RecycleImageView splashImage;
    private YYImageView logoImage;

    /**
     * Public and non-final, so a caller can point the request elsewhere, but only before
     * onCreateView, because requestSplashInfo reads it there.
     */
    public String splashInfoUrl = "http://" + EnvUriSetting.Product.getDataDomain() + "/splash/info";// 获取启动页数据
    private final String logTag = "DefaultSplashFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ay, null, true);

        initViews();
        // On a first creation thumbUrl is still null and this call does nothing; if the view is
        // recreated after an earlier response, the kept URL is shown again without waiting for a
        // new reply.
        loadSplashImage(thumbUrl);

        return rootView;
    }

    private void initViews() {
        splashImage = (RecycleImageView)rootView.findViewById(R.id.go);
        logoImage = (YYImageView)rootView.findViewById(R.id.gm);
        requestSplashInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void requestSplashInfo() {
        RequestParams2 param = CommonParamUtil.getCommonParams();
        Logger2.info(logTag, "queryChannelSplashImg, RequestParam:" + param);
        RequestManager.getInstance().get(splashInfoUrl, param, new ErrorHandler() {
            @Override
            public void onResponse(Object response) {
                parseSplashResponse((String)response);
            }

            public void parseSplashResponse(String response) {
                if (!isActivityAlive()) {
                    return;
                }
                try {
                    Logger2.info(logTag, "queryChannelSplashImg, response:" + response);

                    JSONObject jsonObject = new JSONObject(response);
                    // Both values are read and discarded: getString and getInt throw JSONException
                    // when the key is absent or cannot be converted, so a reply without them ends
                    // in the catch below and no image is loaded.
                    jsonObject.getString("message");
                    jsonObject.getInt("code");
                    JSONObject data = jsonObject.getJSONObject("data");

                    if (data != null) {
                        // getString throws if thumb is missing; an empty string gets through here,
                        // but loadSplashImage then ignores it.
                        thumbUrl = data.getString("thumb");
                        if (isActivityAlive()) {
                            loadSplashImage(thumbUrl);
                        }
                    }
                } catch (JSONException e) {
                    Logger2.error(logTag, "get splash json error : " + e);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(logTag, "get splash RequestError : " + error);
            }
        });

    }

    public void loadSplashImage(String imageUrl) {
        // A null splashImage means onCreateView has not run yet; a null or empty URL leaves the
        // view exactly as the layout set it.
        if (splashImage != null && !StringUtils.isNullOrEmpty(imageUrl)) {
            splashImage.setVisibility(View.VISIBLE);
            ImageLoader.load(splashImage, imageUrl, R.drawable.gr);
        }
    }

    public boolean isActivityAlive() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only
        // the attached and finishing checks apply.
        return getActivity() != null && !getActivity().isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed());
    }
}

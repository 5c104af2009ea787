/*
 * Turns [dyimg]…[/dyimg] markers in a Spannable into image spans. filterWithTag parses the markers
 * through parseImages, then handles each one in one of two ways. For a remote URL it shows the
 * cached drawable if there is one, or else a placeholder while loadImageAsync fetches the bytes.
 * For a local path it decodes the file and shows it either as a finished image or as a dimmed
 * upload preview. Every decoded bitmap passes through createScaledDrawable, which crops and scales
 * it against the screen size and sets its bounds, and the result is cached in ImageLoader under
 * the URL, path or resource id string.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ByteArrayRequest;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DefaultCacheController;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams2;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.image.ImageSpec;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.ImageUtils;
import com.yy.mobile.util.HttpsUrlHelpers;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger2;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片处理器
 * <p/>
 */
public class ImageFilter extends MediaFilter {
    /**
     * Used as a height-to-width ratio: crop rectangles keep 4:3, and the target size is one third
     * of the screen width by 4/3 of that.
     */
    private static final float longAspectRatio = 4f / 3f;
    private static final float shortAspectRatio = 3f / 4f;

    public static final String TAG = "ImageFilter";

    /**
     * 图片链接字符串
     * <p/>
     * ${@link #IMG_START_TAG}xxx${@link #IMG_END_TAG}
     */
    public static final String IMG_START_TAG = "[dyimg]";
    public static final String IMG_END_TAG = "[/dyimg]";
    public static final String DX_SCREENSHOT_MARK = "dximscreenshot";
    public static final String WT_SCREENSHOT_MARK = "wtimscreenshot";


    /**
     * Compiled once from the two tags and shared by containsImage, imageMatcher and parseImages.
     */
    protected static final Pattern imagePattern = createPattern(IMG_START_TAG, IMG_END_TAG);

    public static String getImageUrl(String originalText) {
        return parseContent(IMG_START_TAG, IMG_END_TAG, originalText);
    }

    public static String getImageUrlAt(String originalText, int n) {
        return parseContentAt(IMG_START_TAG, IMG_END_TAG, originalText, n);
    }

    public static boolean containsImage(String originalText) {
        return imagePattern.matcher(originalText).find();
    }

    /**
     * Returns a new Matcher positioned before the text; the caller advances it with find().
     */
    public static Matcher imageMatcher(String originalText) {
        return imagePattern.matcher(originalText);
    }


    @Override
    public void filter(Context context, Spannable spannable, int flag) {

        // Passes a null tag, so every MediaInfo handed to click listeners from this path has tag
        // null.
        filterWithTag(context, spannable, flag, null);
    }

    @Override
    public void filterWithTag(Context context, Spannable spannable, int flag, Object tag) {
        // Span offsets in each MediaInfo refer to this snapshot, so the spannable must keep the
        // same text while the spans are set, including the later asynchronous calls in
        // loadImageAsync.
        String originalText = spannable.toString();
        List<MediaInfo> list = parseImages(originalText);
        for (MediaInfo info : list) {
            // indexOf relies on equals, so this gives the loop position 0, 1, 2… unless two
            // entries compare equal.
            info.index = list.indexOf(info);
            info.tag = tag;

            if (!Logger2.isLogLevelAboveDebug()) {
                Logger2.debug(TAG, "parseSpannable--info.content = " + info.content);
            }

            if (isRemoteUrl(info.content)) {
                // 获取https图片的地址
                info.content = HttpsUrlHelpers.getHttpsUrl(info.content);
                Logger2.info(TAG, "parseSpannable  info.content = " + info.content);
                // info.content has already been rewritten to its https form, so this lookup and
                // the later decodeDrawable cache write use the same key.
                Drawable drawable = ImageLoader.getDrawable(info.content);
                Logger2.info(TAG, "parseSpannable--drawable == null " + (drawable == null));
                if (drawable == null) {
                    Logger2.info(TAG, "parseSpannable drawable == null");
                    // The loading icon goes through the same cache, keyed by the resource id as a
                    // string.
                    drawable = getResourceDrawable(R.drawable.icon_loading);

                    // loadImageAsync removes this span again, because getSpans for UploadingSpan
                    // also returns LoadingSpan instances, and then sets a fresh one.
                    spannable.setSpan(new LoadingSpan(drawable, "加载中"), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    loadImageAsync(info, context, spannable, drawable);
                } else {
                    if (!Logger2.isLogLevelAboveDebug()) {
                        Logger2.debug(TAG, "ImImageSpan");
                    }
                    ImageDrawableSpan span = new ImageDrawableSpan(drawable);

                    // The click span and the image span cover the same range, so a tap on the
                    // image reaches ImageClickSpan.
                    ClickableSpan clickablespan = new ImageClickSpan(context, info);
                    spannable.setSpan(clickablespan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannable.setSpan(span, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // A non-remote content is treated as a file path; getImageDrawable returns null
                // when the file cannot be decoded.
                Drawable drawable = getImageDrawable(info.content);
                if (!Logger2.isLogLevelAboveDebug()) {
                    Logger2.debug(TAG, "getImImageDrawable info.content == " + info.content);
                }
                if (drawable == null) {
                    Logger2.info(TAG, "parseSpannable--drawable is null");
                    // The marker text stays as plain text when no drawable could be made.
                    continue;
                } else {
                    Logger2.info(TAG, "parseSpannable--info.progress = " + info.progress);

                    // -1 is logged as the failed state: the image is drawn fully opaque and
                    // clickable. Any other progress value gives a dimmed UploadingSpan labelled as
                    // uploading, with no click span.
                    if (info.progress == -1) {
                        Logger2.info(TAG, "info.progress == FAILED_STATE");
                        ImageDrawableSpan span = new ImageDrawableSpan(drawable);

                        ClickableSpan clickablespan = new ImageClickSpan(context, info);
                        //点击图片事件
                        spannable.setSpan(clickablespan, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(span, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.setSpan(new UploadingSpan(drawable, "上传中"), info.start, info.end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Logger2.info(TAG, "上传中");
                    }
                }
            }
            Logger2.info(TAG, "start end %d, %d", info.start, info.end);


        }
    }


    /**
     * Builds a byte request for info.content and queues it. The spans are set only from its
     * callbacks: on success the decoded image plus a click span, and on error a LoadingSpan with
     * the failure label. Before queuing, any UploadingSpan or LoadingSpan over the range is
     * replaced by a single loading span.
     */
    public void loadImageAsync(MediaInfo info, Context context, Spannable spannable, Drawable placeHolder) {

        RequestParams2 params = new RequestParams();

        // 添加缓存参数
        DefaultCacheController cache =
                new DefaultCacheController();

        params.setCacheController(cache);

        final String content;

        // Final copies so that the anonymous callbacks below can capture them.
        final MediaInfo fInfo = info;
        final Spannable fSpannable = spannable ;
        final Context fContext = context ;
        final Drawable placeHolderDrawable = placeHolder ;

        content = info.content;

        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(TAG, "requestImage url == " + content);
        }

        Cache imageCache;

        imageCache = ImageRequestManager.getInstance().getCache();

        ByteArrayRequest imageRequest = new ByteArrayRequest(imageCache,
                content,
                new ErrorHandler<ByteArrayRequest.Result>() {
                    @Override
                    public void onResponse(ByteArrayRequest.Result respone) {
                        onImageLoaded(respone);
                    }

                    public void onImageLoaded(ByteArrayRequest.Result respone) {
                        if (!Logger2.isLogLevelAboveDebug()) {
                            Logger2.debug(TAG, "requestImage--respone = " + respone);
                        }
                        // Decodes, scales and caches under the same URL key that filterWithTag
                        // looked up, so a later filter pass finds the image without another
                        // request.
                        Drawable d = decodeDrawable(fInfo.content, respone.data);

                        if (d == null) {
                            Logger2.info(TAG, "requestImage--Drawable d is null");
                        } else {
                            if (!Logger2.isLogLevelAboveDebug()) {
                                Logger2.debug(TAG, "requestImage--d = " + d);
                            }
                            ImageDrawableSpan span = new ImageDrawableSpan(d);

                            // The new spans are added on top of the loading span over the same
                            // range.
                            fSpannable.setSpan(span, fInfo.start, fInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            ImageClickSpan obj =  new ImageClickSpan(fContext, fInfo);
                            fSpannable.setSpan(obj, fInfo.start, fInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.info(TAG, "requestImage--error = " + error);
                        // Reuses the placeholder drawable and changes only the label.
                        LoadingSpan loadingSpan = new LoadingSpan(placeHolderDrawable, "加载失败");
                        fSpannable.setSpan(loadingSpan, fInfo.start, fInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                        // The percentage is computed only for the debug log; for example, 512 of
                        // 2048 gives 25.
                        int percent = (int) (progressInfo.getProgress() * 100 / progressInfo.getTotal());
                        if (!Logger2.isLogLevelAboveDebug()) {
                            Logger2.debug(TAG, "requestImage--ProgressInfo = " + progressInfo + " percent = " + percent);
                        }
                    }
                }
        );


        // getSpans matches subclasses, so this also removes LoadingSpan instances, including the
        // one filterWithTag just set. ImageDrawableSpan is the superclass and is left in place.
        UploadingSpan[] spans = spannable.getSpans(info.start, info.end, UploadingSpan.class);
        for (UploadingSpan span : spans) {
            spannable.removeSpan(span);
        }

        spannable.setSpan(new LoadingSpan(placeHolder, "加载中"), info.start, info.end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!Logger2.isLogLevelAboveDebug()) {
            Logger2.debug(TAG, "requestImage 加载中 ");
        }


        imageRequest.setPriority(Request.Priority.LOW);

        // Sets a retry policy on the request with the arguments 4 * 1000, 1 and 0f.
        imageRequest.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 1, 0f));
        imageRequest.setRequestOptions(new ImageRequestOptions());

        // The loading span is already set at this point, so a null URL leaves the placeholder
        // showing with no request sent.
        if (content != null) {
            if (params != null && params.getCacheController() != null) {
                // params was created above with a DefaultCacheController, so this branch always
                // runs and the request gets that controller.
                imageRequest.setCacheController(params.getCacheController());
            }

            RequestManager.getInstance().addRequest(imageRequest);

        }

    }

    /**
     * Checks the cache first; on a miss it decodes the file at url, scales it, caches it and
     * returns it, which may be null if decoding failed.
     */
    public Drawable getImageDrawable(String url) {

        BitmapDrawable d = ImageLoader.getDrawable(url);
        if (d == null) {

            d = createFileDrawable(AppConfig.getInstance().getContext(), url);
            ImageLoader.putDrawable(url, d);
        }

        return d;
    }

    /**
     * Returns null when the bytes do not decode to a bitmap, because createScaledDrawable returns
     * null for a null source.
     */
    public Drawable decodeDrawable(String key, byte[] data) {
        BitmapDrawable d;
        Bitmap bitmap = ImageUtils.decodeBitmapFromBytes(data, ImageSpec.getRgb565ThirdScreen());
        d = createScaledDrawable(AppConfig.getInstance().getContext(), bitmap);
        ImageLoader.putDrawable(key, d);
        return d;
    }

    /**
     * Caches resource drawables in the same store as images, under String.valueOf(drawableId).
     */
    public Drawable getResourceDrawable(int drawableId) {
        BitmapDrawable d = ImageLoader.getDrawable(String.valueOf(drawableId));
        if (d == null) {
            d = createResourceDrawable(AppConfig.getInstance().getContext(), drawableId);
            ImageLoader.putDrawable(String.valueOf(drawableId), d);
        }

        return d;
    }


    public static List<MediaInfo> parseImages(String originalText) {
        Matcher matcher = imagePattern.matcher(originalText);
        return parseMediaInfoList(originalText, matcher, IMG_START_TAG, IMG_END_TAG);
    }

    /**
     * 将包含的图片文本替换成指定的文本prompt
     */

    public static String replaceImageTags(String originalText, String prompt) {
        // The content between the tags must be one or more characters with no square brackets.
        // "hi[dyimg]a.jpg[/dyimg]" with prompt "[图片]" becomes "hi[图片]". Empty content, and the
        // voice form "[dyimg][dysnd]…", are not matched, because a '[' follows the start tag.
        // prompt is a replaceAll replacement, so any $ or \ in it is read as a group reference or
        // an escape.
        String pattern = escapeRegex(IMG_START_TAG) + "[^\\[\\]]+" + escapeRegex(IMG_END_TAG);
        return originalText.replaceAll(pattern, prompt);
    }


    /**
     * Stores the MediaInfo of one image so that a tap can report which image it was.
     */
    class ImageClickSpan extends ClickableSpan {
        private MediaInfo mediaInfo;//包含图片地址
        private Context context;

        public ImageClickSpan(Context context, MediaInfo info) {
            this.context = context;
            this.mediaInfo = info;
        }

        @Override
        public void onClick(View widget) {


            // With no listener set, a tap does nothing.
            if (mediaClickListener != null) {
                mediaClickListener.onMediaClick(widget, mediaInfo);
            }
            return;
        }

    }

    /**
     * Draws the drawable bottom-aligned on the line at full opacity, and is the base of the
     * uploading and loading spans.
     */
    class ImageDrawableSpan extends DynamicDrawableSpan {
        protected Drawable drawable;

        public ImageDrawableSpan(Drawable drawable) {
            super(ALIGN_BOTTOM);
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            // The alpha is reset on the Drawable object itself each time, so it undoes a dimming
            // that an UploadingSpan holding the same object applied.
            drawable.setAlpha(255);
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.save();

            Drawable b = getDrawable();
            // Moves the image so its bounds' bottom meets the line bottom; with bottom 120 and
            // bounds bottom 80, transY is 40.
            int transY = bottom - b.getBounds().bottom;
            // Only with ALIGN_BASELINE, and only when the text holds a letter or digit, is the
            // image lifted by the font descent.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                int len = text.length();
                for (int x1 = 0; x1 < len; x1++) {
                    if (Character.isLetterOrDigit(text.charAt(x1))) {
                        int descent = paint.getFontMetricsInt().descent;
                        transY -= descent;
                        break;
                    }
                }
            }

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the image dimmed with a white text label centred over it.
     */
    class UploadingSpan extends ImageDrawableSpan {
        final String label;

        public UploadingSpan(Drawable drawable, String label) {
            super(drawable);
            this.label = label;
        }

        @Override
        public Drawable getDrawable() {
            // An alpha of 40 out of 255 dims the image to about 16% opacity. The alpha is set on
            // the shared Drawable object.
            drawable.setAlpha(40);
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            float height = (float) Math
                    .ceil(fm.descent - fm.ascent);

            float width = paint.measureText(this.label);

            Rect rect = getDrawable().getBounds();
            if (!Logger2.isLogLevelAboveVerbose()) {
                Logger2.verbose("richtext", "rect = " + rect);
            }
            // Centres the label horizontally over the bounds; bounds 0 to 240 and a label 60 px
            // wide give transX = x + 90. The half-sum is integer division.
            float transX = x + (rect.left + rect.right) / 2 - width / 2;
            // drawText puts the baseline at y = 0, so the label's baseline sits half a text height
            // above the vertical centre of the image.
            float transY = top + (rect.top + rect.bottom) / 2 - height / 2;
            canvas.translate(transX, transY);
            paint.setColor(Color.WHITE);
            canvas.drawText(this.label, 0, 0, paint);

            canvas.restore();
        }
    }

    /**
     * Keeps the label drawing of UploadingSpan but does not change the alpha.
     */
    class LoadingSpan extends UploadingSpan {

        public LoadingSpan(Drawable drawable, String loading) {
            super(drawable, loading);
        }

        @Override
        public Drawable getDrawable() {
            // Returns the drawable with whatever alpha it currently has, as last set by another
            // span's getDrawable or by its default.
            return drawable;
        }
    }

    /**
     * Decodes the resource using ImageSpec.getRgb565ThirdScreen() and scales it the same way as
     * network and file images.
     */
    public static BitmapDrawable createResourceDrawable(Context context, int drawableId) {
        Bitmap bitmap = ImageUtils.decodeBitmapFromResource(context, drawableId, ImageSpec.getRgb565ThirdScreen());
        return createScaledDrawable(context, bitmap);
    }

    public static BitmapDrawable createFileDrawable(Context context, String sourcePath) {
        return createScaledDrawable(context, ImageUtils.decodeSampledBitmapFile(sourcePath, ImageSpec.getRgb565ThirdScreen()));
    }


    /**
     * Returns null for a null bitmap; otherwise it returns a drawable whose bounds equal its
     * intrinsic size. sw and sh are floats, so sw / w and sh / h are exact ratios and not
     * truncated. On a 1080 x 1920 screen the target is wi = 360 by he = 480. The branches choose
     * between cropping a centred 4:3 strip and scaling the whole image.
     */
    public static BitmapDrawable createScaledDrawable(Context context, Bitmap source) {
        BitmapDrawable d = null;
        if (source == null) {
            Logger2.error(BitmapUtils.class, "bitmap is null");
        } else {
            Bitmap bitmap = source;
            int w = source.getWidth();
            int h = source.getHeight();
            float sw = DeviceUtils.getScreenWidth(context);
            float sh = DeviceUtils.getScreenHeight(context);
            // 计算压缩的比率
            float wi = sw / 3;
            float he = wi * longAspectRatio;


            // True only for images narrower than 1/15 of the screen (w < 72 on a 1080 screen).
            if (sw / w > 15) {
                // A tiny image that is over twice as tall as wide and over half the screen height
                // (h > 960) is cropped to its centre and scaled to wi by he.
                if ((h > (2 * w)) && (sh / h < 2.0f)) {
                    //加载长图
                    // 压缩尺寸
                    Rect rect = new Rect();
                    rect.left = 0;
                    rect.right = w;
                    rect.bottom = (int) (w * longAspectRatio);
                    rect.top = (h - rect.bottom) / 2;
                    rect.bottom = rect.top + rect.bottom;
                    bitmap = BitmapUtils.cropBitmap(source, rect);
                    // 先裁剪 再压缩
                    bitmap = BitmapUtils.scaleBitmap(bitmap, (int) wi, (int) he);
                } else {
                    //加载默认的图片
                    bitmap = BitmapUtils.scaleBitmap(source, DeviceUtils.dipToPx(w, context), DeviceUtils.dipToPx(h, context));
                }
            } else {

                // Any image taller than half the screen is cropped to a centred w by 4/3 w strip.
                // For w 600 and h 1200 that is rows 200 to 1000, and the strip is then scaled to
                // 360 x 480.
                if ((sh / h) < 2.0f) {
                    //加载正常图片 竖着的 长的图片
                    Rect rect = new Rect();
                    rect.left = 0;
                    rect.right = w;
                    rect.bottom = (int) (w * longAspectRatio);
                    rect.top = (h - rect.bottom) / 2;
                    rect.bottom = rect.top + rect.bottom;
                    bitmap = BitmapUtils.cropBitmap(source, rect);
                    // 先裁剪 再压缩
                    bitmap = BitmapUtils.scaleBitmap(bitmap, (int) wi, (int) he);
                } else {
                    // An image over twice as tall as wide, even if short, gets the same centred
                    // 4:3 crop.
                    if (h > (2 * w)) {
                        //加载长条图
                        // 压缩尺寸
                        Rect rect = new Rect();
                        rect.left = 0;
                        rect.right = w;
                        rect.bottom = (int) (w * longAspectRatio);
                        rect.top = (h - rect.bottom) / 2;
                        rect.bottom = rect.top + rect.bottom;
                        bitmap = BitmapUtils.cropBitmap(source, rect);
                        // 先裁剪 再压缩
                        bitmap = BitmapUtils.scaleBitmap(bitmap, (int) wi, (int) he);
                    } else {
                        //加载横着的图片
                        if (w > (2 * h) && (sw / w < 2.0f)) {
                            // 压缩尺寸
                            Rect rect = new Rect();
                            rect.bottom = h;
                            rect.right = (int) (h * longAspectRatio);
                            rect.left = (w - rect.right) / 2;
                            rect.right = rect.left + rect.right;
                            bitmap = BitmapUtils.cropBitmap(source, rect);
                            // 先裁剪 再压缩
                            bitmap = BitmapUtils.scaleBitmap(bitmap, (int) wi, (int) he);
                        } else {
                            // Wider than half the screen: halved in each dimension. Otherwise:
                            // scaled to wi by he.
                            if ((sw / w) < 2.0f) {
                                //加载正常图片 横着的的图片
                                bitmap = BitmapUtils.scaleBitmap(source, w / 2, h / 2);
                            } else {
                                // 压缩尺寸
                                bitmap = BitmapUtils.scaleBitmap(source, (int) wi, (int) he);
                            }
                        }
                    }
                }
            }

            d = new BitmapDrawable(context.getResources(), bitmap);
            int widthDrawable = d.getIntrinsicWidth();
            int heightDrawable = d.getIntrinsicHeight();

            if (!Logger2.isLogLevelAboveDebug()) {
                Logger2.debug("richtext", "width = " + widthDrawable + "; height = " + heightDrawable);
            }

            // Bounds start at 0,0 and are clamped so that a non-positive intrinsic size becomes 0
            // and not a negative bound.
            d.setBounds(0, 0,
                    widthDrawable > 0 ? widthDrawable : 0,
                    heightDrawable > 0 ? heightDrawable : 0);
        }
        return d;
    }


}

/*
 * Reads and writes voice messages of the form "mm:ss" + "[dyimg][dysnd]" + url +
 * "[/dysnd][/dyimg]" + suffix. parseVoiceInfo splits such a string into a VoiceInfo, and
 * buildVoiceTag joins one back using formatDuration. Both filter methods do nothing, so voice
 * markers in a Spannable are left as text by this filter. downloadVoice queues a download of the
 * URL to a cache file with empty callbacks.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.util.StringUtil2;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音处理器
 */
public class VoiceFilter extends MediaFilter {

    private static final String voiceStartTag = "[dyimg][dysnd]";
    private static final String voiceEndTag = "[/dysnd][/dyimg]";

    private static final Pattern voicePattern = createPattern(voiceStartTag, voiceEndTag);
    /**
     * find() accepts these digits anywhere in the prefix, but parseTime then splits the whole
     * prefix on ':'.
     */
    private static final Pattern timePattern = Pattern.compile("\\d{2}:\\d{2}");

    @Override
    public void filter(Context context, Spannable spannable, int flag) {
    }

    @Override
    public void filterWithTag(Context context, Spannable spannable, int flag, Object tag) {
    }


    /**
     * Returns null when there is no voice tag. With several tags the loop keeps only the last
     * match. For "00:15[dyimg][dysnd]a.amr[/dysnd][/dyimg]x" the result is seconds 15, url "a.amr"
     * and suffix "x".
     */
    public static VoiceInfo parseVoiceInfo(String originalStr) {
        VoiceInfo info = null ;
        if(hasVoiceTag(originalStr)){
            final Matcher matcher = voicePattern.matcher(originalStr);
            while (matcher.find()) {
                info = new VoiceInfo();
                info.originalText = originalStr;
                info.seconds = parseTime(originalStr.substring(0, matcher.start()));
                info.url = originalStr.substring(matcher.start() +voiceStartTag.length(),  matcher.end() - voiceEndTag.length());
                info.suffix = originalStr.substring(matcher.end());
            }
        }
        return info ;
    }

    /**
     * "01:05" gives 65. Text before the first ':' that is not a number, such as "ab00:15", throws
     * inside the try, is logged, and gives 0; an empty or non-matching string also gives 0.
     */
    public static int parseTime(String timeStr) {
        int second = 0;
        if (!StringUtil2.isNullOrEmpty(timeStr) && timePattern.matcher(timeStr).find()) {
            try {
                int min = Integer.parseInt(timeStr.split(":")[0]);
                int sec = Integer.parseInt(timeStr.split(":")[1]);
                second = min * 60 + sec ;
            } catch (Exception e) {
                Logger2.error("parseTimeStr" ,"parseTimeStr e = " + e);
            }
        }
        return second;
    }

    public static String buildVoiceTag(VoiceInfo info){
        // Rebuilds the string parseVoiceInfo reads, but the duration is capped by formatDuration,
        // so 95 seconds is written as "00:60".
        return info == null ? null : info.formatDuration() + voiceStartTag + info.url + voiceEndTag + info.suffix ;
    }
    public static boolean hasVoiceTag(String originalText) {
        return StringUtil2.isNullOrEmpty(originalText) ? false : voicePattern.matcher(originalText).find();
    }

    public void downloadVoice(VoiceInfo info, Context context, Spannable spannable, File cache) {
        // Downloads info.url to cache's path. All three callbacks are empty, so the result and any
        // error are ignored.
        RequestManager.getInstance().addDownloadRequest(info.url, cache.getPath(), new ErrorHandler<String>() {
            @Override
            public void onResponse(String localPath) {
                onVoiceLoaded(localPath);
            }

            public void onVoiceLoaded(String localPath) {
            }
        }, new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError error) {

            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {

            }
        }, true);
    }
    public static class VoiceInfo {

        public int seconds ;
        public String url ;
        public String suffix ;
        public String originalText ;
        VoiceInfo(){

        }
        public VoiceInfo(int seconds, String url, String suffix, String originalText) {
            this.seconds = seconds;
            this.url = url;
            this.suffix = suffix;
            this.originalText = originalText;
        }

        public boolean isRemote(){
            return StringUtil2.isNullOrEmpty(this.url) ? false : isRemoteUrl(url) ;
        }


        /**
         * Pads single digits, so 7 gives "00:07" and 42 gives "00:42". Anything above 60 gives
         * "00:60", so the minutes field is always "00".
         */
        public String formatDuration() {
            if(seconds < 10){
                return "00:0" + String.valueOf(seconds);
            } else if(seconds <= 60) {
                return "00:" + String.valueOf(seconds);
            }

            return "00:60";
        }

     }

    /**
     * Draws an icon through DynamicDrawableSpan's default bottom alignment, then draws the text 10
     * px to the right of the span start.
     */
    class ImVoiceSpan extends DynamicDrawableSpan {
        private Drawable icon;
        private String text;

        ImVoiceSpan(Drawable icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        @Override
        public Drawable getDrawable() {
            return icon;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);

            canvas.save();

            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            float height = (float) Math
                    .ceil(fm.descent - fm.ascent);

            x = 10 + x;
            // The text baseline is half the line baseline plus 20 px; with y = 40 it stays at 40.
            // height is used only in the log.
            int decentY = y / 2 + 20;

            if (!Logger2.isLogLevelAboveDebug()) {
                Logger2.debug("richtext", "top = " + top + ";y = " + y + ";bottom = " + bottom + ";height = " + height);
            }

            canvas.translate(x, decentY);

            canvas.drawText(this.text, 0, 0, paint);

            canvas.restore();

        }
    }

}

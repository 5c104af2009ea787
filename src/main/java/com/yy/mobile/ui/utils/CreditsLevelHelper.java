package com.yy.mobile.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The user level earned with credits: level n (from 1) takes 50 * n * (n - 1) credits, so each level
 * costs 100 credits more than the one before. The level badge is drawn as a bitmap.
 */
public class CreditsLevelHelper {

    public static int calcLevel(int credits) {
        int level = 1;
        while (credits >= 50L * (level + 1) * level) {
            level++;
        }
        return level;
    }

    /** The badge of the level of these credits; small for lists, else the page size. */
    public Bitmap getLevelBitmap(int credits, boolean small) {
        int size = small ? 32 : 48;
        Bitmap bitmap = Bitmap.createBitmap(size * 2, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF3DA9F5);
        canvas.drawRoundRect(0, 0, size * 2, size, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Lv" + calcLevel(credits), size, size * 0.75f, paint);
        return bitmap;
    }
}

/*
 * Declares one callback, onPreProcessStatus, and the status codes it can receive. The codes run
 * from 0 to 10, are all distinct, and fall into face-presence, gift, sticker and AR chest groups.
 */
package com.yy.mediaframework.facedetection;

public interface IPreProcessListener {
   public final static int NO_MATTER = 0;
   public final static int HAS_FACE = 1;
   public final static int NO_FACE = 2;

   public final static int GIFT_NONE = 3;
   public final static int GIFT_STARTING = 4;
   public final static int GIFT_STOP = 5;
   public final static int STICKER_SET = 6;

   public static final int AR_CHEST_NONE = 7;
   public static final int AR_CHEST_LOCKED = 8;
   public static final int AR_CHEST_CLICK_FAIL = 9;
   public static final int AR_CHEST_CLICK_SUCCESS = 10;

   void onPreProcessStatus(int status);
}

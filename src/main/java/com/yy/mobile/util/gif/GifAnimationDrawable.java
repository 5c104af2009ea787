/*
 * Decodes a GIF file into bitmap frames, registering each with the AnimationDrawable frame list
 * along with its delay and also keeping them in a private list. The class tracks its own frame
 * index rather than using AnimationDrawable's built-in playback. An outside driver calls nextFrame
 * on this drawable's handler, schedules the next step from getCurrentDuration, and draws
 * getCurrentFrame. stop only clears that handler's queue, so any driver loop posted there ends.
 */
package com.yy.mobile.util.gif;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.yy.mobile.util.MainThreadHandler;
import com.yy.mobile.util.log.Logger2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class GifAnimationDrawable extends AnimationDrawable {
    /*
     * 自建对象缓存，提供调整帧顺序，提供统一的消息循环
     */
    private ArrayList<Drawable> frames = new ArrayList<>();
    private MainThreadHandler handler = new MainThreadHandler();
    private FrameListener listener;
    private int currentFrame = 0;

    public GifAnimationDrawable(String path, FrameListener listener){
        this.listener = listener;
        GifDecoder decoder = new GifDecoder();
        try {
            decoder.read(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            Logger2.error(this,e);
            // A missing file leaves the drawable with zero frames, so nextFrame then neither
            // advances nor notifies the listener.
            return;
        }
        for(int i=0;i< decoder.getFrameCount();i++){
            Bitmap bitmap = decoder.getFrame(i);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // Each frame starts at its bitmap's own size; a later onBoundsChange replaces these
            // bounds on every frame.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            addFrame(drawable, decoder.getDelay(i));
            frames.add(drawable);
        }
    }

    public MainThreadHandler getHandler(){
        return handler;
    }

    @Override
    public void stop(){
        handler.removeCallbacksAndMessages(null);
    }

    public void nextFrame(){
        if(getNumberOfFrames()>0){
            // The index wraps around: with 3 frames, index 2 advances to 0.
            currentFrame = (currentFrame+1)%getNumberOfFrames();
            if(listener!=null){
                listener.onFrameChanged();
            }
        }
    }

    public int getCurrentDuration(){
        return getDuration(currentFrame);
    }

    public Drawable getCurrentFrame(){
        return getFrame(currentFrame);
    }

    /**
     * Bounds are copied to every decoded frame because callers draw the individual frames from
     * getCurrentFrame, not this drawable itself.
     */
    @Override
    protected void onBoundsChange(Rect bounds){
        for(Drawable drawable:frames){
            drawable.setBounds(bounds);
        }
    }

    public interface FrameListener{
        public void onFrameChanged();
    }
}

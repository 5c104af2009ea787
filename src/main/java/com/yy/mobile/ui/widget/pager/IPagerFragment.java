/*
 * A pager page base that stores the position given by setPosition and sets the public selected
 * flag in onSelected and clears it in onUnSelected. The remaining callbacks and onPageReady do
 * nothing here.
 */
package com.yy.mobile.ui.widget.pager;

import android.os.Bundle;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.BaseLinkFragment;

public class IPagerFragment extends BaseLinkFragment implements PagerCallback{

    /**
     * Stays -1 until the pager calls setPosition.
     */
    private int position = -1;
    public boolean selected = false;

    public IPagerFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

	@Override
	public void onSelected(int position) {
        // The position argument is ignored; only the flag changes.
        selected = true;
	}

	@Override
	public void onUnSelected(int position) {
        selected = false;
	}

    @Override
    public void onPageScrollComplete(int position) {
    }

    @Override
    public void onRestore() {

    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onPageReady(){

    }
}

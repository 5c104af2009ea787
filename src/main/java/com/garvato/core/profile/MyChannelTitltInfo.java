/*
 * Extends MyChannelInfo with one display title. The title starts null, is set only through
 * setShowTitle, and is not printed by the inherited toString().
 */
package com.garvato.core.profile;

import com.dodola.rocoo.Hack;

/**
 * 获取我的频道带title数据model
 *
 */
public class MyChannelTitltInfo extends MyChannelInfo{

    private  String mShowTitle ;

    public MyChannelTitltInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setShowTitle (String title){
        this.mShowTitle = title ;
    }

    public String getShowTitle() {
        return  mShowTitle ;
    }

}

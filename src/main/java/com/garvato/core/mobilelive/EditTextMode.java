/*
 * Names the input mode of an edit box: chat text, gift quantity, or undefined.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;

public enum  EditTextMode {

    /** 聊天输入框的模式*/
	EDIT_CHAT_INPUT,

    /** 礼物数量的模式*/
	EDIT_GIFT_NUM_MODE,
	
	/**  未定义*/
	UNKNOW_MODE;

    EditTextMode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

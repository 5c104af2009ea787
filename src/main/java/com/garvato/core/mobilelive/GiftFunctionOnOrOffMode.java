/*
 * Three-state switch for the gift feature itself, with an unknown value for when the feature is
 * not defined.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;

public enum GiftFunctionOnOrOffMode {

    /** 礼物功能的开关开启*/
	GIFT_FUNCTION_MODE_ON,

    /** 礼物功能的开关关闭*/
	GIFT_FUNCTION_MODE_OFF,

    /** 未定义该功能*/
    GIFT_FUNCTION_MODE_UNKNOW;

    GiftFunctionOnOrOffMode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

/*
 * Three-state switch for gift animation effects: on, off, or unknown when neither applies.
 */
package com.garvato.core.mobilelive;

import com.dodola.rocoo.Hack;

public enum GiftAnimationFunctionOnOrOffMode {

    /** 礼物动画特效的开关开启*/
	GIFT_ANIMATION_FUNCTION_MODE_ON,

    /** 礼物动画特效的开关关闭*/
	GIFT_ANIMATION_FUNCTION_MODE_OFF,

    GIFT_ANIMATION_FUNCTION_MODE_UNKNOW;

    GiftAnimationFunctionOnOrOffMode() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

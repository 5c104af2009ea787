package com.yy.android.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法注解，标注在接收事件的成员方法上。
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface BusEvent {
	/**
	 * 把rxbus的消息传递到主线程由被注解的方法处理
	 * @return
	 */
	boolean mainThread() default true;
}

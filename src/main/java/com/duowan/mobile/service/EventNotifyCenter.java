/*
 * Routes posted messages to listeners through one static EventDispatcher that all callers share.
 * register and unregister turn a listener into an EventTarget, either the object itself or a
 * reflective wrapper. post reduces the sender to a Class before passing the message ID and
 * arguments on.
 */
package com.duowan.mobile.service;

import com.dodola.rocoo.Hack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件通知中心，用于传递事件消息
 * 
 *
 */
public class EventNotifyCenter {
	private static final EventDispatcher dispatcher = new EventDispatcher();

	public EventNotifyCenter() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 注册一个事件监听器
	 * 
	 * @param eventClazz 监听的事件类
	 * @param event 监听器实例
	 */
	public static void register(Class<?> eventClazz, Object event) {
		EventTarget target = asEventTarget(event);
		if (target == null) {
			return;
		}
		dispatcher.addTarget(eventClazz, target);
	}

	/**
	 * Any object that is not an EventTarget gets a reflective wrapper. When that wrapper reports
	 * no handlers the result is null, so register and unregister then do nothing.
	 */
	private static EventTarget asEventTarget(Object event) {
		if (event instanceof EventTarget) {
			return (EventTarget) event;
		} 

		ReflectiveEventTarget target = new ReflectiveEventTarget(event);
		return target.hasHandlers() ? target : null;
	}

	/**
	 * 取消注册一个事件监听器
	 * 
	 * @param event 监听器实例
	 */
	public static void unregister(Object event) {
		EventTarget target = asEventTarget(event);
		if (target == null) {
			return;
		}
		dispatcher.removeTarget(target);
	}

	/**
	 * 发送一个事件，使用可变参数/反射机制将传递的参数分发给接受该事件的回调函数
	 * 
	 * @param sender 发送者Class用来标识发送者
	 * @param messageId 消息ID，用来标识接受者的回调函数
	 * @param params 消息参数
	 */
	public static void post(Object sender, int messageId, Object... params) {
		if (sender == null) {
			return;
		}
		// A Class is used as given and an instance is replaced by its runtime class, so two
		// instances of one class give the same dispatch key.
		if (sender instanceof Class<?>) {
			dispatcher.dispatch(sender, messageId, params);
		} else {
			dispatcher.dispatch(sender.getClass(), messageId, params);
		}
	}

	/**
	 * 注解: 用来标识接受者的回调函数及其匹配的消息ID
	 * 
	 */
	@Target({ ElementType.METHOD })
	@Retention(RetentionPolicy.RUNTIME)
	public @interface MessageHandler {
		// Runtime retention keeps this annotation readable through reflection while the app runs.
		int messageId();
	}
}

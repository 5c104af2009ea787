package com.yy.mobile;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：post 一个对象，按类型订阅（register/observe/ofType 得到同一类事件的 Observable）。
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    final Subject<Object> bus;
    private final String tag;

    protected EventBus() {
        this(PublishSubject.create().toSerialized(), "default");
    }

    EventBus(Subject<Object> bus, String tag) {
        this.bus = bus;
        this.tag = tag;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public static EventBus instance() {
        return DEFAULT;
    }

    /** 一条独立的总线；capacity 是调用方预计的事件量，PublishSubject 不缓存，这里不用 */
    public static EventBus create(int capacity, String tag) {
        return new EventBus(PublishSubject.create().toSerialized(), tag);
    }

    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    public <T> Observable<T> register(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return bus.ofType(type);
    }

    public <T> Observable<T> ofType(Class<T> type) {
        return bus.ofType(type);
    }

    @Override
    public String toString() {
        return "EventBus[" + tag + "]";
    }
}

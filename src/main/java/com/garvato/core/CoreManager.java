package com.garvato.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvato.core.account.AccountCore;
import com.garvato.core.app.AppCore;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.basechannel.BaseChannelCore;
import com.garvato.core.basechannel.IBaseChannelCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.logupload.ILogUploadCore;
import com.garvato.core.logupload.LogUploadCore;
import com.garvato.core.logupload.LogUploadCoreImpl;
import com.garvato.core.logupload.LogUploadService;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.sensitivewords.SensitiveWordsCoreImpl;
import com.garvato.core.push.PushCore;
import com.garvato.core.setting.ISettingCore;
import com.garvato.core.setting.ISuggestCore;
import com.garvato.core.setting.SuggestClassifyCore;
import com.garvato.core.setting.SuggestImpl;
import com.garvato.core.setting.SettingCore;
import com.garvato.core.setting.SettingCoreImpl;
import com.garvato.core.statistic.IStatisticCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.user.UserCore;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one core registry and event bus; the other locators hand on to it.
 * <p>
 * Lookup: a key is bound to its implementation in the binding table below (interface and alias names to
 * one class, one instance); a concrete class is its own binding. The instance is made lazily with the
 * no-arg constructor, once per process. Where nothing is bound, or the construction fails, the lookup
 * answers null and logs it.
 * <p>
 * Events: any object may be registered; it is held strongly until removed. An event (client key, method
 * name, arguments) reaches each registered object that implements the key (its method of that name), and
 * each method of that name annotated {@link CoreEvent} with the key, matched by the number of arguments
 * (null, unboxing and widening allowed), on the main thread. A throwing handler is logged.
 */
public class CoreManager {
    private static final String TAG = "CoreManager";

    /** key -> implementation class */
    private static final Map<Class<?>, Class<?>> BINDINGS = new HashMap<>();
    /** implementation class -> its one instance */
    private static final Map<Class<?>, Object> CORES = new HashMap<>();
    private static final Set<Class<?>> BUILDING = new HashSet<>();
    private static final Object LOCK = new Object();

    private static final List<Object> CLIENTS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<Method>> HANDLERS = new ConcurrentHashMap<>();
    private static Handler mainHandler;

    private static final CoreManager INSTANCE = new CoreManager();

    static {
        bind(StatisticCore.class, IStatisticCore.class);
        bind(LogUploadCoreImpl.class, ILogUploadCore.class, LogUploadCore.class, LogUploadService.class);
        bind(SensitiveWordsCoreImpl.class, ISensitiveWordsCore.class);
        bind(SettingCoreImpl.class, SettingCore.class, ISettingCore.class);
        bind(AuthCoreImpl.class, IAuthCore.class);
        bind(BaseChannelCore.class, IBaseChannelCore.class);
        bind(SuggestImpl.class, ISuggestCore.class, SuggestClassifyCore.class);
        bind(com.garvato.core.live.LiveCore.LiveNavClient.class, com.garvato.core.live.LiveCore.ILiveNavClient.class);
        bind(com.garvato.core.channel.micinfo.ChannelMicInfoCore.class, com.garvato.core.channel.micinfo.MicInfoCore.class);
        bind(com.garvato.core.pay.PayCoreImpl.class, com.garvato.core.pay.IPayCore.class);
        bind(com.garvato.core.artistname.ArtistNameCore.class, com.garvato.core.user.ArtistNameRequester.class);
        bind(com.garvato.core.lianmai.LianMaiCoreImpl.class, com.garvato.core.lianmai.LianMaiCore.class);
        bind(com.garvato.core.verification.VerificationCoreImpl.class, com.garvato.core.verification.VerificationCore.class);
        bind(com.garvato.core.report.ReportCoreImpl.class, com.garvato.core.report.ReportCore.class);
        bind(com.garvato.core.shake.ShakeService.class, com.garvato.core.shake.IShakeCore.class);
        bind(com.garvato.core.channel.ChannelSetupCoreImpl.class, com.garvato.core.channel.ChannelSetupCore.class);
        bind(com.garvato.core.channel.ChannelSetupCore2Impl.class, com.garvato.core.channel.ChannelSetupCore2.class);
        bind(com.garvato.core.im.ImFriendCoreImpl.class, com.garvato.core.im.IImFriendCore.class);
        bind(com.garvato.core.im.ImGroupCoreImpl.class, com.garvato.core.im.IImGroupCore.class);
        bind(com.garvato.core.im.ImDbCoreImpl.class, com.garvato.core.im.IImDbCore.class);
        bind(com.garvato.core.im.ImLoginCore.class, com.garvato.core.im.ImStateCore.class);
    }

    private static void bind(Class<?> impl, Class<?>... keys) {
        for (Class<?> key : keys) {
            BINDINGS.put(key, impl);
        }
    }

    protected CoreManager() {
    }

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public static CoreManager getCoreManager() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppConfig.getInstance().getContext();
    }

    // ---- lookup ----

    /** The one instance bound to the key, made on first use; null where nothing is bound. */
    @SuppressWarnings("unchecked")
    public static <T> T getCore(Class<T> key) {
        if (key == null) {
            return null;
        }
        Class<?> impl = BINDINGS.get(key);
        if (impl == null) {
            if (key.isInterface() || Modifier.isAbstract(key.getModifiers())) {
                Logger2.error(TAG, "no core bound to %s", key.getName());
                return null;
            }
            impl = key;
        }
        synchronized (LOCK) {
            Object core = CORES.get(impl);
            if (core != null) {
                return (T) core;
            }
            if (!BUILDING.add(impl)) {
                Logger2.error(TAG, "core %s asked for itself while being made", impl.getName());
                return null;
            }
            try {
                java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
                constructor.setAccessible(true);
                core = constructor.newInstance();
                CORES.put(impl, core);
                Logger2.info(TAG, "core %s made for %s", impl.getName(), key.getName());
                return (T) core;
            } catch (Throwable e) {
                Logger2.error(TAG, "core " + impl.getName() + " could not be made", e instanceof InvocationTargetException ? e.getCause() : e);
                return null;
            } finally {
                BUILDING.remove(impl);
            }
        }
    }

    public static <T> T getClient(Class<T> key) {
        return getCore(key);
    }

    public static <T> T getModule(Class<T> key) {
        return getCore(key);
    }

    public static <T> T getRequester(Class<T> key) {
        return getCore(key);
    }

    // ---- typed shortcuts ----

    public static IAuthCore getAuthCore() {
        return getCore(IAuthCore.class);
    }

    public static IAuthCore getLoginCore() {
        return getAuthCore();
    }

    public static IAuthCore getAuthClient() {
        return getAuthCore();
    }

    public static IAuthCore getLoginInfo() {
        return getAuthCore();
    }

    public static IAuthCore getUserInfo() {
        return getAuthCore();
    }

    public static com.garvato.core.im.ImLoginCore getImLoginCore() {
        return getCore(com.garvato.core.im.ImLoginCore.class);
    }

    public static BaseChannelCore getChannelCore() {
        return getCore(BaseChannelCore.class);
    }

    public static com.garvato.core.mobilelive.LiveConfigCore getLiveConfigCore() {
        return getCore(com.garvato.core.mobilelive.LiveConfigCore.class);
    }

    public static com.garvato.core.media.MediaCore getMediaCore() {
        return getCore(com.garvato.core.media.MediaCore.class);
    }

    /** The media core under the name the web pages' video control uses. */
    public static com.garvato.core.media.MediaCore getVideoCore() {
        return getMediaCore();
    }

    public static UserCore getUserCore() {
        return getCore(UserCore.class);
    }

    public static AccountCore getAccountCore() {
        return getCore(AccountCore.class);
    }

    public static PushCore getPushCore() {
        return getCore(PushCore.class);
    }

    public static AppCore getAppCore() {
        return getCore(AppCore.class);
    }

    // ---- the instance facade: sign-in and channel calls handed on to their cores ----

    public ChannelState getChannelState() {
        return getChannelCore().getChannelState();
    }

    public void leaveChannel() {
        getChannelCore().leaveChannel();
    }

    public boolean isLogined() {
        return getAuthCore().isLogined();
    }

    public void logout() {
        getAuthCore().logout();
    }

    public boolean hasVerifyStrategy(int strategy) {
        return getAuthCore().hasVerifyStrategy(strategy);
    }

    public boolean isPrimaryVerifyStrategy(int strategy) {
        return getAuthCore().isPrimaryVerifyStrategy(strategy);
    }

    public void VerifyDynamicToken(int strategy, String token) {
        getAuthCore().VerifyDynamicToken(strategy, token);
    }

    public boolean verifySmsCode(String mobile, String smsCode) {
        return getAuthCore().verifySmsCode(mobile, smsCode);
    }

    public boolean reqServerSendSmsDown(String mobile) {
        return getAuthCore().reqServerSendSmsDown(mobile);
    }

    public boolean loginByMobileAndSms(String mobile, String smsCode) {
        return getAuthCore().loginByMobileAndSms(mobile, smsCode);
    }

    // ---- registration ----

    /** Registers any object for the events it handles; registering twice keeps one entry. */
    public static void addClient(Object client) {
        if (client == null) {
            return;
        }
        synchronized (CLIENTS) {
            for (Object c : CLIENTS) {
                if (c == client) {
                    return;
                }
            }
            CLIENTS.add(client);
        }
    }

    public static void addClient(Class<?> clientClass, Object client) {
        addClient(client);
    }

    public static void registerClient(Object client) {
        addClient(client);
    }

    public static void registerClient(Class<?> clientClass, Object client) {
        addClient(client);
    }

    public static void register(Object client) {
        addClient(client);
    }

    public static void removeClient(Object client) {
        synchronized (CLIENTS) {
            for (int i = 0; i < CLIENTS.size(); i++) {
                if (CLIENTS.get(i) == client) {
                    CLIENTS.remove(i);
                    return;
                }
            }
        }
    }

    public static void unregisterClient(Object client) {
        removeClient(client);
    }

    public static void unregister(Object client) {
        removeClient(client);
    }

    // ---- events ----

    /** Sends the event to every registered handler of the key, on the main thread. */
    public static void notifyClients(final Class<?> clientClass, final String methodName, final Object... args) {
        if (clientClass == null || methodName == null) {
            return;
        }
        final Object[] values = args == null ? new Object[]{null} : args;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(clientClass, methodName, values);
            return;
        }
        synchronized (LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(clientClass, methodName, values);
            }
        });
    }

    public static void notifyClient(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    public static void callClient(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    public static void invokeClient(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    public static void callEvent(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    public static void sendRequest(Class<?> clientClass, String methodName, Object... args) {
        notifyClients(clientClass, methodName, args);
    }

    private static void deliver(Class<?> key, String name, Object[] args) {
        for (Object client : CLIENTS) {
            for (Method m : handlers(client.getClass(), key, name, args.length, key.isInstance(client))) {
                Object[] converted = fit(m.getParameterTypes(), args);
                if (converted == null) {
                    Logger2.warn(TAG, "%s.%s does not take the arguments of %s.%s %s", client.getClass().getName(),
                            name, key.getSimpleName(), name, Arrays.toString(args));
                    continue;
                }
                try {
                    m.invoke(client, converted);
                } catch (InvocationTargetException e) {
                    Logger2.error(TAG, "handler " + client.getClass().getName() + "." + name + " threw", e.getCause());
                } catch (Throwable e) {
                    Logger2.error(TAG, "handler " + client.getClass().getName() + "." + name + " failed", e);
                }
            }
        }
    }

    /** The methods of cls handling the event, one per signature, cached. */
    private static List<Method> handlers(Class<?> cls, Class<?> key, String name, int arity, boolean implementsKey) {
        String cacheKey = cls.getName() + '|' + key.getName() + '|' + name + '|' + arity;
        List<Method> found = HANDLERS.get(cacheKey);
        if (found != null) {
            return found;
        }
        found = new ArrayList<>();
        Set<String> signatures = new HashSet<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != arity || m.isBridge()
                        || Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                boolean handles = (implementsKey && Modifier.isPublic(m.getModifiers())) || annotatedFor(m, key);
                if (handles && signatures.add(Arrays.toString(m.getParameterTypes()))) {
                    m.setAccessible(true);
                    found.add(m);
                }
            }
        }
        HANDLERS.put(cacheKey, found);
        return found;
    }

    private static boolean annotatedFor(Method m, Class<?> key) {
        CoreEvent event = m.getAnnotation(CoreEvent.class);
        if (event == null) {
            return false;
        }
        for (Class<?>[] keys : new Class<?>[][]{event.value(), event.coreClientClass(), event.client(),
                event.coreClientApi(), event.coreClientKey(), event.clazz()}) {
            for (Class<?> k : keys) {
                if (k == key) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final List<Class<?>> WIDENING = Arrays.<Class<?>>asList(
            byte.class, short.class, int.class, long.class, float.class, double.class);

    /** The arguments converted to the parameter types, or null where they do not fit. */
    private static Object[] fit(Class<?>[] types, Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = types[i];
            Object arg = args[i];
            if (arg == null) {
                if (type.isPrimitive()) {
                    return null;
                }
            } else if (type.isPrimitive()) {
                arg = widen(type, arg);
                if (arg == null) {
                    return null;
                }
            } else if (!type.isInstance(arg)) {
                return null;
            }
            out[i] = arg;
        }
        return out;
    }

    private static Object widen(Class<?> type, Object arg) {
        if (type == boolean.class) {
            return arg instanceof Boolean ? arg : null;
        }
        if (arg instanceof Character) {
            if (type == char.class) {
                return arg;
            }
            arg = (int) (Character) arg;
            if (type == short.class || type == byte.class) {
                return null;
            }
        }
        if (!(arg instanceof Number)) {
            return null;
        }
        int from = WIDENING.indexOf(primitiveOf(arg.getClass()));
        int to = WIDENING.indexOf(type);
        if (from < 0 || to < from) {
            return null;
        }
        Number n = (Number) arg;
        if (type == short.class) {
            return n.shortValue();
        } else if (type == int.class) {
            return n.intValue();
        } else if (type == long.class) {
            return n.longValue();
        } else if (type == float.class) {
            return n.floatValue();
        } else if (type == double.class) {
            return n.doubleValue();
        }
        return n.byteValue();
    }

    private static Class<?> primitiveOf(Class<?> boxed) {
        if (boxed == Byte.class) {
            return byte.class;
        } else if (boxed == Short.class) {
            return short.class;
        } else if (boxed == Integer.class) {
            return int.class;
        } else if (boxed == Long.class) {
            return long.class;
        } else if (boxed == Float.class) {
            return float.class;
        } else if (boxed == Double.class) {
            return double.class;
        }
        return null;
    }

    // ---- life cycle ----

    public static void onForceUpdate() {
        onTerminate();
    }

    /** Releases the cores and the registered clients. */
    public static void onTerminate() {
        synchronized (LOCK) {
            CORES.clear();
        }
        CLIENTS.clear();
        HANDLERS.clear();
    }
}

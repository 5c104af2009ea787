package com.yy.android.small.util;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Loads a plugin package's dex into a class loader: the package is optimised into optDir by a
 * DexClassLoader, and its dex elements join the loader's own (BaseDexClassLoader.pathList
 * .dexElements): after them, or before them for a hot fix, so its classes win.
 */
public final class PluginDexLoader {

    private PluginDexLoader() {
    }

    public static void install(ClassLoader loader, File apk, File optDir, boolean isHotFix) throws Exception {
        Object pathList = field(loader.getClass(), "pathList").get(loader);
        Field elementsField = field(pathList.getClass(), "dexElements");
        Object[] own = (Object[]) elementsField.get(pathList);
        DexClassLoader dexLoader = new DexClassLoader(apk.getPath(), optDir.getPath(), null, loader);
        Object dexPathList = field(dexLoader.getClass(), "pathList").get(dexLoader);
        Object[] added = (Object[]) elementsField.get(dexPathList);
        Object[] first = isHotFix ? added : own;
        Object[] second = isHotFix ? own : added;
        Object[] all = (Object[]) Array.newInstance(own.getClass().getComponentType(), own.length + added.length);
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        elementsField.set(pathList, all);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + type);
    }
}

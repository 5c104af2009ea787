/*
 * Loads native libraries, normally through System.loadLibrary. When debug loading is enabled with
 * a directory, the library "stackblur" is first loaded from a file in that directory, and the
 * packaged library is used if the file is missing or fails to load. init must run before
 * loadLibrary for the directory path to be used. Results of the directory and fallback paths are
 * put into a small string map and handed to the listener set with setLoadListener; with no
 * listener, reports are dropped.
 */
package com.yy.mobile.sodynamicload;

import android.content.Context;
import android.util.Log;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SoDynamicLoader {

    private static boolean debugEnabled;
    private static String soDirectory;
    private static SoLoadListener loadListener;

    public static void init(String filesDir, boolean enabled) {
        debugEnabled = enabled;
        soDirectory = filesDir;
    }

    public static void setLoadListener(SoLoadListener loadListener) {
        SoDynamicLoader.loadListener = loadListener;
    }

    public static void loadLibrary(String libName) {
        if (!debugEnabled || StringUtils.isEmpty(soDirectory)) {
            System.loadLibrary(libName);
            return;
        }

        if (!"stackblur".equals(libName)) {
            System.loadLibrary(libName);
            return;
        }

        String soFileNameWithPrefix = getSoFileName(libName);
        File dynamicLibFile = new File(soDirectory, soFileNameWithPrefix);
        // A missing file, or a directory with that name, goes straight to the packaged library.
        if (!dynamicLibFile.exists() || !dynamicLibFile.isFile()) {
            loadSystemLibrary(libName);
        } else {
            try {
                System.load(dynamicLibFile.getPath());
                reportLoadResult(2, libName, true, null);
            } catch (Throwable throwable) {
                reportLoadResult(2, libName, false, throwable);
                loadSystemLibrary(libName);
            }
        }
    }

    private static void loadSystemLibrary(String libName) {
        try {
            System.loadLibrary(libName);
            reportLoadResult(1, libName, true, null);
        } catch (Throwable throwable) {
            reportLoadResult(1, libName, false, throwable);
            // Rethrown after reporting, so a library that cannot be loaded either way still fails
            // the caller.
            throw throwable;
        }
    }

    /**
     * Builds the report: res is 1 or 0, name is the library and lot is the load type (1 for the
     * packaged library, 2 for the directory file). On failure it adds the exception text cut to
     * its first 250 characters. For type 1 it also adds the class name of the calling class loader
     * and, when a context is available, the folder where the .so file was found (empty if it was
     * not found).
     */
    public static void reportLoadResult(int loadType, final String libName, final boolean result, final Throwable exception) {
        Map<String, String> loadInfo = new HashMap<>(12);
        loadInfo.put("res", result ? "1" : "0");
        loadInfo.put("name", libName);
        loadInfo.put("lot", String.valueOf(loadType));
        if (!result) {
            if (exception != null) {
                String exceptionString = exception.toString();
                if (exceptionString.length() > 250) {
                    loadInfo.put("exc", exceptionString.substring(0, 250));
                } else {
                    loadInfo.put("exc", exceptionString);
                }
            }
            if (loadType == 1) {
                try {
                    // Looks up a runtime-internal class by reflection; any failure is logged and
                    // the report goes on without the path entry.
                    Method method = Class.forName("dalvik.system.VMStack")
                            .getMethod("getCallingClassLoader");
                    if (method != null) {
                        ClassLoader loader = (ClassLoader) method.invoke(null);
                        if (loader != null) {
                            loadInfo.put("path", loader.getClass().getName());
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e("SoDynamicLoader", "Empty Catch on addLoadSoStatics", throwable);
                }
                if (AppConfig.getInstance().getContext() != null) {
                    String fileName = getSoFileName(libName);
                    String soPath = findSoPath(fileName);
                    loadInfo.put("sopath", soPath == null ? "" : soPath);
                }
            }
        }
        report("loadso", loadInfo);
    }

    public static String getSoFileName(String libName) {
        return "lib" + libName + ".so";
    }

    private static String findSoPath(String fileName) {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return null;
        }
        // getDir serves only to locate the app's data directory; the search starts at the lib
        // folder inside the parent of that directory.
        File dir = context.getDir("lib", Context.MODE_PRIVATE);
        String libPath = dir.getParent() + File.separator + "lib";
        File libFileDir = new File(libPath);
        return searchSoPath(libFileDir, fileName);
    }

    /**
     * Depth-first search that returns the path of the directory directly holding a file named
     * fileName, not the file itself. It returns null when no such file is found, the start does
     * not exist, or a directory cannot be listed.
     */
    private static String searchSoPath(File file, String fileName) {
        String result = null;
        if (file == null || !file.exists()) {
            return null;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length <= 0) {
                return null;
            }
            for (File child : files) {
                if (child != null && child.exists()) {
                    if (StringUtils.isEqual(child.getName(), fileName) && child.isFile()) {
                        return file.getPath();
                    }
                    if (child.isDirectory()) {
                        result = searchSoPath(child, fileName);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }


    public static void report(String key, Map<String, String> data) {
        if (loadListener != null) {
            loadListener.onReport(key, data);
        }
    }
}

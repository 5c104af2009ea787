/*
 * Wraps a Bundle as a download task record, with typed getters that return -1 or "" for missing
 * keys. The factories check the URL, path and name, then preset type, download group and state.
 * Extra string pairs live in a nested "extmap" Bundle and can be flattened to one string and
 * parsed back. objectMap is an in-memory map made on first use and is never put into the Bundle,
 * so it does not travel with getBundle.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.base;

import android.os.Bundle;

import com.yy.mobile.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskInfo
{
    /**
     * These separate entries and key/value pairs in serializeExtras and parseExtras. A key or
     * value that contains either one does not survive a round trip.
     */
    private static final String ENTRY_SEPARATOR = "<==>";
    private static final String KEY_VALUE_SEPARATOR = "==>>";
    private Bundle bundle = null;
    private Bundle extBundle = null;
    private Map<String, Object> objectMap;

    /**
     * The caller's Bundle is kept by reference, so every put through this object writes into that
     * same Bundle.
     */
    private DownloadTaskInfo(Bundle parameter)
    {
        this.bundle = parameter;
    }

    private DownloadTaskInfo()
    {
        this.bundle = new Bundle();
    }

    public static DownloadTaskInfo fromBundle(Bundle bundle)
    {
        return bundle == null ? null : new DownloadTaskInfo(bundle);
    }

    /**
     * Uses the fixed values type 2 and dgroup 1, with no label.
     */
    public static DownloadTaskInfo createTask(String fileUrl, String savePath, String fileName)
    {
        if ((StringUtils.isEmpty(fileUrl).booleanValue()) ||
                (StringUtils.isEmpty(savePath).booleanValue()) ||
                (StringUtils.isEmpty(fileName).booleanValue())) {
            return null;
        }
        return buildTask(fileUrl, savePath, fileName, 2, 1, null);
    }

    public static DownloadTaskInfo createTaskWithIds(String fileUrl, String savePath, String name, int fileType, int downloadType)
    {
        if ((StringUtils.isEmpty(fileUrl).booleanValue()) ||
                (StringUtils.isEmpty(savePath).booleanValue()) ||
                (StringUtils.isEmpty(name).booleanValue()) || (
                fileType < 0) || (downloadType < 0)) {
            return null;
        }
        return buildTask(fileUrl, savePath, name, fileType, downloadType, null);
    }

    /**
     * Returns null for an empty URL, path or name, or for a negative type or group; zero is
     * allowed. "label" is stored only when non-empty, otherwise getString("label") returns "".
     * Every task starts with state 1.
     */
    public static DownloadTaskInfo buildTask(String fileUrl, String savePath, String name, int fileType, int downloadType, String label)
    {
        DownloadTaskInfo task = null;
        if ((StringUtils.isEmpty(fileUrl).booleanValue()) ||
                (StringUtils.isEmpty(savePath).booleanValue()) ||
                (StringUtils.isEmpty(name).booleanValue()) || (
                fileType < 0) || (downloadType < 0)) {
            return null;
        }
        task = new DownloadTaskInfo();
        task.putInt("type", fileType);
        task.putInt("dgroup", downloadType);
        if(!StringUtils.isEmpty(label)) {
            task.putString("label", label);
        }
        task.putString("url", fileUrl);
        task.putString("path", savePath);
        task.putString("filename", name);
        task.putInt("state", 1);
        return task;
    }

    public Bundle getBundle()
    {
        return this.bundle;
    }

    public void putExtra(String key, String value)
    {
        ensureExtBundle().putString(key, value);
    }

    public String getExtra(String key)
    {
        return ensureExtBundle().getString(key, "");
    }

    /**
     * Looks first for an "extmap" already in the wrapped Bundle, such as one that came in through
     * fromBundle. Only if there is none does it create and attach a new one. The result is cached
     * in extBundle.
     */
    private Bundle ensureExtBundle()
    {
        if (this.extBundle == null)
        {
            this.extBundle = this.bundle.getBundle("extmap");
        }
        if (this.extBundle == null)
        {
            this.extBundle = new Bundle();
            this.bundle.putParcelable("extmap", this.extBundle);
        }
        return this.extBundle;
    }

    /**
     * Reads the extras without creating "extmap", and skips empty values. For example, {a:"1",
     * b:"", c:"2"} gives "a==>>1<==>c==>>2". Key order is whatever keySet returns.
     */
    public String serializeExtras()
    {
        Bundle extBundle = this.extBundle != null ? this.extBundle : this.bundle.getBundle("extmap");
        if(extBundle == null) {
            return "";
        }
        StringBuilder entries = new StringBuilder();
        boolean firstEntry = true;
        for(String key : extBundle.keySet()){
            String value = extBundle.getString(key);
            if(!StringUtils.isEmpty(value)) {
                if(firstEntry) {
                    firstEntry = false;
                } else {
                    entries.append(ENTRY_SEPARATOR);
                }
                entries.append(key);
                entries.append(KEY_VALUE_SEPARATOR);
                entries.append(value);
            }
        }
        return entries.toString();
    }

    /**
     * Existing keys are overwritten and other keys are kept. An entry with an empty value, such as
     * "k==>>", splits into just ["k"] because split drops trailing empty strings, so it is
     * skipped. An entry with an extra separator is skipped too.
     */
    public void parseExtras(String extras) {
        if(!StringUtils.isEmpty(extras)) {
            Bundle extBundle = this.ensureExtBundle();
            String[] entries = extras.split(ENTRY_SEPARATOR);
            for(String entry : entries) {
                String[] kv = entry.split(KEY_VALUE_SEPARATOR);
                if(kv.length == 2) {
                    extBundle.putString(kv[0], kv[1]);
                }
            }
        }
    }

    /**
     * Missing keys give -1 here and in getLong; getString gives "".
     */
    public int getInt(String key)
    {
        return this.bundle.getInt(key, -1);
    }

    public int getIntOrDefault(String key, int defaultValue)
    {
        return this.bundle.getInt(key, defaultValue);
    }

    public long getLong(String key)
    {
        return this.bundle.getLong(key, -1L);
    }

    public String getString(String key)
    {
        return this.bundle.getString(key, "");
    }

    public void putInt(String key, int value)
    {
        this.bundle.putInt(key, value);
    }

    public void putLong(String key, long value)
    {
        this.bundle.putLong(key, value);
    }

    public void putString(String key, String value)
    {
        this.bundle.putString(key, value);
    }

    /**
     * Created on first use and held only by this object, so a task rebuilt through fromBundle
     * starts with an empty map.
     */
    public Map<String, Object> getObjectMap()
    {
        if (this.objectMap == null)
        {
            this.objectMap = new HashMap();
        }
        return this.objectMap;
    }

    public String toString()
    {
        return this.bundle.toString();
    }
}

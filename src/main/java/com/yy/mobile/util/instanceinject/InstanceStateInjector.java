/*
 * Saves and restores a Fragment's fields marked with SavedState to and from a Bundle using
 * reflection. Both methods walk the same declared fields and build the same key from the class's
 * simple name and the field name. They also pick the Bundle call by the field's declared type in
 * one shared branch order: generic ArrayList or SparseArray, other generic types, primitives,
 * primitive or Parcelable arrays, String, CharSequence, Bundle, then Serializable and Parcelable.
 * restoreInstanceState finds values only in a bundle that saveInstanceState filled for the same
 * fragment class.
 */
package com.yy.mobile.util.instanceinject;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.yy.mobile.util.log.Logger2;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class InstanceStateInjector {

    /**
     * The generic casts of the field values to ArrayList or SparseArray types are unchecked, so
     * this warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public static void saveInstanceState(Fragment fragment, Bundle outState) {
        // getDeclaredFields returns only fields declared on the runtime class itself, so annotated
        // fields inherited from a superclass are neither saved nor restored.
        Field[] fields = fragment.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                // Access is opened before reading so that private fields can be read and written.
                field.setAccessible(true);
                String key = buildStateKey(fragment, field.getName());
                // The value is read for every field, annotated or not; a field that fails here is
                // caught by the per-field handler below.
                Object obj = field.get(fragment);

                if (field.getAnnotation(SavedState.class) != null) {
                    if (!Logger2.isLogLevelAboveDebug()) {
                        Logger2.debug("inject", "inject save instance=" + field.getName());
                    }

                    Class<?> clazz = field.getType();
                    Type type = field.getGenericType();

                    if (type instanceof ParameterizedType) {
                        ParameterizedType pt = (ParameterizedType) type;
                        // A wildcard or type-variable argument is treated as Object and matches
                        // no element branch.
                        Class<?> temp = pt.getActualTypeArguments()[0] instanceof Class ? (Class<?>) pt.getActualTypeArguments()[0] : Object.class;

                        // The raw type is compared as a string such as "class
                        // java.util.ArrayList", so a field declared as List or as a subclass of
                        // ArrayList misses this branch and goes to the Serializable test on its
                        // runtime value.
                        String rowType = pt.getRawType().toString();
                        if (rowType.equals("class java.util.ArrayList")) {
                            if (!Logger2.isLogLevelAboveDebug()) {
                                Logger2.debug("inject", "save arrayList");
                            }

                            // Matched by the exact type name, so an element type not listed, such
                            // as ArrayList<Long>, falls to the Parcelable test, then to Serializable.
                            if (type.toString().equals("java.util.ArrayList<java.lang.Integer>")) {
                                outState.putIntegerArrayList(key, (ArrayList<Integer>) obj);
                            } else if (type.toString().equals("java.util.ArrayList<java.lang.String>")) {
                                outState.putStringArrayList(key, (ArrayList<String>) obj);
                            } else if (type.toString().equals("java.util.ArrayList<java.lang.CharSequence>")) {
                                outState.putCharSequenceArrayList(key, (ArrayList<CharSequence>) obj);
                            } else if (Parcelable.class.isAssignableFrom(temp)) {
                                if (!Logger2.isLogLevelAboveDebug()) {
                                    Logger2.debug("inject", "save arrayList parcelable");
                                }
                                outState.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) obj);
                            } else if (Serializable.class.isAssignableFrom(temp)) {
                                // An ArrayList of some other Serializable element type is stored
                                // whole as one Serializable value; restore reads it back through
                                // getSerializable.
                                outState.putSerializable(key, (Serializable) obj);
                            }
                        } else if (rowType.equals("class android.util.SparseArray")) {
                            // A SparseArray is saved only when its declared element type is
                            // Parcelable; any other element type stores nothing under the key.
                            if (Parcelable.class.isAssignableFrom(temp)) {
                                outState.putSparseParcelableArray(key, (SparseArray<? extends Parcelable>) obj);
                            }
                        } else if (obj instanceof Serializable) {
                            outState.putSerializable(key, (Serializable) obj);
                        }
                    } else if (clazz.isPrimitive()) {
                        if (clazz.equals(int.class)) {
                            // field.get returns primitives boxed, so each cast unboxes to the
                            // matching Bundle putter.
                            outState.putInt(key, (Integer) obj);
                        } else if (clazz.equals(char.class)) {
                            outState.putChar(key, (Character) obj);
                        } else if (clazz.equals(boolean.class)) {
                            outState.putBoolean(key, (Boolean) obj);
                        } else if (clazz.equals(byte.class)) {
                            outState.putByte(key, (Byte) obj);
                        } else if (clazz.equals(long.class)) {
                            outState.putLong(key, (Long) obj);
                        } else if (clazz.equals(float.class)) {
                            outState.putFloat(key, (Float) obj);
                        } else if (clazz.equals(double.class)) {
                            outState.putDouble(key, (Double) obj);
                        } else if (clazz.equals(short.class)) {
                            outState.putShort(key, (Short) obj);
                        }
                    } else if (clazz.isArray()) {
                        Class<?> tempClass = clazz.getComponentType();
                        if (tempClass.equals(int.class)) {
                            outState.putIntArray(key, (int[]) obj);
                        } else if (tempClass.equals(char.class)) {
                            outState.putCharArray(key, (char[]) obj);
                        } else if (tempClass.equals(boolean.class)) {
                            outState.putBooleanArray(key, (boolean[]) obj);
                        } else if (tempClass.equals(byte.class)) {
                            outState.putByteArray(key, (byte[]) obj);
                        } else if (tempClass.equals(long.class)) {
                            outState.putLongArray(key, (long[]) obj);
                        } else if (tempClass.equals(float.class)) {
                            outState.putFloatArray(key, (float[]) obj);
                        } else if (tempClass.equals(double.class)) {
                            outState.putDoubleArray(key, (double[]) obj);
                        } else if (tempClass.equals(short.class)) {
                            outState.putShortArray(key, (short[]) obj);
                        } else if (tempClass.equals(Parcelable.class)) {
                            // Only an array declared exactly as Parcelable[] matches here; arrays
                            // of a concrete Parcelable class or of String have other component
                            // types and are not saved.
                            outState.putParcelableArray(key, (Parcelable[]) obj);
                        }
                    } else if (clazz.equals(String.class)) {
                        outState.putString(key, (String) obj);
                    } else if (clazz.equals(CharSequence.class)) {
                        outState.putCharSequence(key, (CharSequence) obj);
                    } else if (clazz.equals(Bundle.class)) {
                        outState.putBundle(key, (Bundle) obj);
                    } else if (obj instanceof Serializable) {
                        if (!Logger2.isLogLevelAboveDebug()) {
                            Logger2.debug(fragment, "state inject serializable");
                        }
                        // Serializable is tested before Parcelable, so a value that is both is
                        // stored as Serializable; the restore branches test in the same order.
                        outState.putSerializable(key, (Serializable) obj);
                    } else if (obj instanceof Parcelable) {
                        if (!Logger2.isLogLevelAboveDebug()) {
                            Logger2.debug(fragment, "state inject Parcelable");
                        }
                        outState.putParcelable(key, (Parcelable) obj);
                    }
                }
            } catch (Exception e) {
                // A failure on one field is logged and the remaining fields are still saved.
                Logger2.error(fragment, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void restoreInstanceState(Fragment fragment, Bundle savedInstanceState) {
        // A null bundle, as on first creation, leaves every field with its current value.
        if (savedInstanceState != null) {
            // Get all mFields
            Field[] fields = fragment.getClass().getDeclaredFields();
            // The try wraps the whole loop, so the first field that throws, for example on a
            // stored value whose type does not fit the field, stops restoring all the fields after
            // it.
            try {
                for (Field field : fields) {
                    field.setAccessible(true);
                    // The key is built the same way as in saveInstanceState, so both methods see
                    // the same entries for the same fragment class.
                    String key = buildStateKey(fragment, field.getName());

                    if (field.getAnnotation(SavedState.class) != null) {
                        if (!Logger2.isLogLevelAboveDebug()) {
                            Logger2.debug(fragment, "restore instance");
                        }

                        Class<?> clazz = field.getType();
                        Type type = field.getGenericType();

                        if (type instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) type;
                            Class<?> temp = pt.getActualTypeArguments()[0] instanceof Class ? (Class<?>) pt.getActualTypeArguments()[0] : Object.class;

                            String rowType = pt.getRawType().toString();
                            if (rowType.equals("class java.util.ArrayList")) {
                                if (!Logger2.isLogLevelAboveDebug()) {
                                    Logger2.debug("inject", "restore arrayList");
                                }
                                if (type.toString().equals("java.util.ArrayList<java.lang.Integer>")) {
                                    ArrayList<Integer> value = savedInstanceState.getIntegerArrayList(key);
                                    // A missing key sets the field to null here, because the
                                    // Bundle getter returns null for it.
                                    field.set(fragment, value);
                                } else if (type.toString().equals("java.util.ArrayList<java.lang.String>")) {
                                    ArrayList<String> value = savedInstanceState.getStringArrayList(key);
                                    field.set(fragment, value);
                                } else if (type.toString().equals("java.util.ArrayList<java.lang.CharSequence>")) {
                                    ArrayList<CharSequence> value = savedInstanceState.getCharSequenceArrayList(key);
                                    field.set(fragment, value);
                                } else if (Parcelable.class.isAssignableFrom(temp)) {
                                    ArrayList<? extends Parcelable> value = savedInstanceState.getParcelableArrayList(key);
                                    // A Parcelable list is merged into the list the field already
                                    // holds instead of replacing it; a null field takes the saved list.
                                    if (field.get(fragment) != null) {
                                        ArrayList<Parcelable> curValue = ((ArrayList<Parcelable>) field.get(fragment));
                                        if (value != null) {
                                            curValue.addAll(value);
                                        }
                                    } else {
                                        field.set(fragment, value);
                                    }
                                } else if (savedInstanceState.getSerializable(key) instanceof Serializable) {
                                    field.set(fragment, savedInstanceState.getSerializable(key));
                                }
                            } else if (rowType.equals("class android.util.SparseArray")) {
                                // This mirrors the save side: SparseArrays with non-Parcelable
                                // element types were never stored, so they are left alone.
                                if (Parcelable.class.isAssignableFrom(temp)) {
                                    SparseArray<? extends Parcelable> value = savedInstanceState.getSparseParcelableArray(key);
                                    // SparseArray entries are put into the existing array, so
                                    // entries with the same key are overwritten and other entries
                                    // stay; a null field takes the saved array.
                                    if (field.get(fragment) != null) {
                                        SparseArray<Parcelable> curValue = ((SparseArray<Parcelable>) field.get(fragment));
                                        for (int i = 0; value != null && i < value.size(); i++) {
                                            curValue.put(value.keyAt(i), value.valueAt(i));
                                        }
                                    } else {
                                        field.set(fragment, value);
                                    }
                                }
                            } else if (savedInstanceState.getSerializable(key) instanceof Serializable) {
                                field.set(fragment, savedInstanceState.getSerializable(key));
                            }
                        } else if (clazz.isPrimitive()) {
                            if (clazz.equals(int.class)) {
                                // Absent primitive keys take the Bundle default (0, false or the
                                // zero char), and field.set unboxes the returned value into the
                                // primitive field.
                                field.set(fragment, savedInstanceState.getInt(key));
                            } else if (clazz.equals(char.class)) {
                                field.set(fragment, savedInstanceState.getChar(key));
                            } else if (clazz.equals(boolean.class)) {
                                field.set(fragment, savedInstanceState.getBoolean(key));
                            } else if (clazz.equals(byte.class)) {
                                field.set(fragment, savedInstanceState.getByte(key));
                            } else if (clazz.equals(long.class)) {
                                field.set(fragment, savedInstanceState.getLong(key));
                            } else if (clazz.equals(float.class)) {
                                field.set(fragment, savedInstanceState.getFloat(key));
                            } else if (clazz.equals(double.class)) {
                                field.set(fragment, savedInstanceState.getDouble(key));
                            } else if (clazz.equals(short.class)) {
                                field.set(fragment, savedInstanceState.getShort(key));
                            }
                        } else if (clazz.isArray()) {
                            Class<?> tempClass = clazz.getComponentType();
                            if (tempClass.equals(int.class)) {
                                // For arrays, String, CharSequence and Bundle, an absent key sets
                                // the field to null, overwriting any value it already holds.
                                field.set(fragment, savedInstanceState.getIntArray(key));
                            } else if (tempClass.equals(char.class)) {
                                field.set(fragment, savedInstanceState.getCharArray(key));
                            } else if (tempClass.equals(boolean.class)) {
                                field.set(fragment, savedInstanceState.getBooleanArray(key));
                            } else if (tempClass.equals(byte.class)) {
                                field.set(fragment, savedInstanceState.getByteArray(key));
                            } else if (tempClass.equals(long.class)) {
                                field.set(fragment, savedInstanceState.getLongArray(key));
                            } else if (tempClass.equals(float.class)) {
                                field.set(fragment, savedInstanceState.getFloatArray(key));
                            } else if (tempClass.equals(double.class)) {
                                field.set(fragment, savedInstanceState.getDoubleArray(key));
                            } else if (tempClass.equals(short.class)) {
                                field.set(fragment, savedInstanceState.getShortArray(key));
                            } else if (tempClass.equals(Parcelable.class)) {
                                field.set(fragment, savedInstanceState.getParcelableArray(key));
                            }
                        } else if (clazz.equals(String.class)) {
                            field.set(fragment, savedInstanceState.getString(key));
                        } else if (clazz.equals(CharSequence.class)) {
                            field.set(fragment, savedInstanceState.getCharSequence(key));
                        } else if (clazz.equals(Bundle.class)) {
                            field.set(fragment, savedInstanceState.getBundle(key));
                        } else if (savedInstanceState.getSerializable(key) instanceof Serializable) {
                            field.set(fragment, savedInstanceState.getSerializable(key));
                        } else if (savedInstanceState.getParcelable(key) instanceof Parcelable) {
                            // This is reached only when no Serializable value is stored under the
                            // key, matching the save side's Serializable-first order.
                            field.set(fragment, savedInstanceState.getParcelable(key));
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error(fragment, e);
            }
        }
    }

    /**
     * When save instance state, we need a key to save state. i use class name
     * and field name to build a key.
     */
    private static String buildStateKey(Fragment fragment, String fieldName) {
        // A fragment class MyFragment with a field count gives the key "MyFragment_count".
        // Fragment classes in different packages that share a simple name therefore share keys,
        // while a subclass gets its own prefix.
        return fragment.getClass().getSimpleName() + "_" + fieldName;
    }

}

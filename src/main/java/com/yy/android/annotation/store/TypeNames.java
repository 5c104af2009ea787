/*
 * Fully qualified type names held as string constants, in the form FieldDescription.type expects
 * for non-primitive types.
 */
package com.yy.android.annotation.store;

/**
 * Names of common/useful types.
 */
public class TypeNames {
    /**
     * Boxed wrapper names rather than primitive keywords; for example, integerType is
     * java.lang.Integer, not int.
     */
    public static final String integerType = "java.lang.Integer";
    public static final String floatType = "java.lang.Float";
    public static final String booleanType = "java.lang.Boolean";
    public static final String byteType = "java.lang.Byte";
    public static final String doubleType = "java.lang.Double";
    public static final String characterType = "java.lang.Character";
    public static final String longType = "java.lang.Long";
    public static final String shortType = "java.lang.Short";
    public static final String stringType = "java.lang.String";
    /**
     * Collection and map names carry no generic parameters in the string.
     */
    public static final String listType = "java.util.List";
    public static final String mapType = "java.util.Map";
    public static final String vectorType = "java.util.Vector";
    public static final String setType = "java.util.Set";
    public static final String sparseArrayType = "android.util.SparseArray";
    /**
     * Immutable counterparts, one each for list, map, set and sparse array; Vector has none.
     */
    public static final String immutableListType = "com.yy.mobile.model.collection.ImmutableList";
    public static final String immutableMapType = "com.yy.mobile.model.collection.ImmutableMap";
    public static final String immutableSetType = "com.yy.mobile.model.collection.ImmutableSet";
    public static final String immutableSparseArrayType = "com.yy.mobile.model.collection.ImmutableSparseArray";
}

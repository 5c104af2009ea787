package com.yy.mobile.ui.onepiece;

import java.util.Map;

/**
 * Values the one-piece activity pages keep for each other while the app runs (key to JSON text);
 * made by the first page that stores one.
 */
public class OnePieceCache {
    public static Map<String, String> cache;
}

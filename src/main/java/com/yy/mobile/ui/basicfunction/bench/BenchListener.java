package com.yy.mobile.ui.basicfunction.bench;

/**
 * Told about the compete bench's popup.
 */
public interface BenchListener {
}

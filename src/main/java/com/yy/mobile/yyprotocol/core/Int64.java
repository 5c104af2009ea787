package com.yy.mobile.yyprotocol.core;

/**
 * A signed 64-bit value of the YY protocol.
 */
public class Int64 extends Number implements Comparable<Int64> {
    private final long value;

    public Int64(long value) {
        this.value = value;
    }

    public Int64(String value) {
        this.value = Long.parseLong(value);
    }

    public static Int64 toInt(long value) {
        return new Int64(value);
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public int compareTo(Int64 other) {
        return Long.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int64 && ((Int64) o).value == value;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

package com.yy.mobile.yyprotocol.core;

/**
 * An unsigned 8-bit value of the YY protocol, held in a long.
 */
public class Uint8 extends Number implements Comparable<Uint8> {
    private final long value;

    public Uint8(long value) {
        this.value = value & 0xFFL;
    }

    public Uint8(String value) {
        this(Long.parseLong(value));
    }

    public static Uint8 toUInt(long value) {
        return new Uint8(value);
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
    public int compareTo(Uint8 other) {
        return Long.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint8 && (((Uint8) o).value == value);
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

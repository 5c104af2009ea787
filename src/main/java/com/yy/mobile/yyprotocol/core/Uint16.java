package com.yy.mobile.yyprotocol.core;

/**
 * An unsigned 16-bit value of the YY protocol, held in a long.
 */
public class Uint16 extends Number implements Comparable<Uint16> {
    private final long value;

    public Uint16(long value) {
        this.value = value & 0xFFFFL;
    }

    public Uint16(String value) {
        this(Long.parseLong(value));
    }

    public static Uint16 toUInt(long value) {
        return new Uint16(value);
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
    public int compareTo(Uint16 other) {
        return Long.compare(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint16 && (((Uint16) o).value == value);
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

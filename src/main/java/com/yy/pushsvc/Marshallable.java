package com.yy.pushsvc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A message of the push link: its type (the event type) and a little-endian body. Numbers are
 * written as they are; byte arrays with a 32-bit length, String16 with a 16-bit length of its UTF-8
 * bytes; lists and maps with a 32-bit count. A subclass writes its fields after marshallInit() and
 * returns super.marshall(); it reads them back after super.unmarshall(bytes).
 */
public class Marshallable {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private int mType;
    private ByteBuffer mBuffer;

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void marshallInit() {
        mBuffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte[] marshall() {
        if (mBuffer == null) {
            return new byte[0];
        }
        byte[] out = new byte[mBuffer.position()];
        System.arraycopy(mBuffer.array(), 0, out, 0, out.length);
        return out;
    }

    public void unmarshall(byte[] bytes) {
        mBuffer = ByteBuffer.wrap(bytes == null ? new byte[0] : bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private void room(int n) {
        if (mBuffer == null) {
            marshallInit();
        }
        if (mBuffer.remaining() < n) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(mBuffer.capacity() * 2, mBuffer.position() + n))
                    .order(ByteOrder.LITTLE_ENDIAN);
            mBuffer.flip();
            bigger.put(mBuffer);
            mBuffer = bigger;
        }
    }

    public void pushByte(byte v) {
        room(1);
        mBuffer.put(v);
    }

    public void pushBool(boolean v) {
        pushByte((byte) (v ? 1 : 0));
    }

    public void pushShort(short v) {
        room(2);
        mBuffer.putShort(v);
    }

    public void pushInt(int v) {
        room(4);
        mBuffer.putInt(v);
    }

    public void pushLong(long v) {
        room(8);
        mBuffer.putLong(v);
    }

    public void pushBytes(byte[] v) {
        if (v == null) {
            v = new byte[0];
        }
        room(4 + v.length);
        mBuffer.putInt(v.length);
        mBuffer.put(v);
    }

    public void pushString16(String v) {
        byte[] b = v == null ? new byte[0] : v.getBytes(UTF8);
        room(2 + b.length);
        mBuffer.putShort((short) b.length);
        mBuffer.put(b);
    }

    private void pushObject(Object v, Class<?> type) {
        if (type == Integer.class) {
            pushInt(v == null ? 0 : (Integer) v);
        } else if (type == Long.class) {
            pushLong(v == null ? 0 : (Long) v);
        } else if (type == Short.class) {
            pushShort(v == null ? 0 : (Short) v);
        } else if (type == Byte.class) {
            pushByte(v == null ? 0 : (Byte) v);
        } else if (type == Boolean.class) {
            pushBool(v != null && (Boolean) v);
        } else if (type == String.class) {
            pushString16((String) v);
        } else if (type == byte[].class) {
            pushBytes((byte[]) v);
        } else if (v instanceof Marshallable) {
            pushBytes(((Marshallable) v).marshall());
        } else {
            throw new IllegalArgumentException("cannot marshall " + type);
        }
    }

    private static Class<?> classOf(Object o) {
        return o instanceof Marshallable ? Marshallable.class : o.getClass();
    }

    public <T> void pushCollection(List<T> list, Class<T> type) {
        int n = list == null ? 0 : list.size();
        pushInt(n);
        for (int i = 0; i < n; i++) {
            pushObject(list.get(i), type);
        }
    }

    /** Pushes the map; the key type is taken from the keys, the value type is given. */
    public <K, V> void pushMap(Map<K, V> map, Class<V> valueType) {
        int n = map == null ? 0 : map.size();
        pushInt(n);
        if (n == 0) {
            return;
        }
        for (Map.Entry<K, V> e : map.entrySet()) {
            pushObject(e.getKey(), classOf(e.getKey()));
            pushObject(e.getValue(), valueType);
        }
    }

    public byte popByte() {
        return mBuffer.get();
    }

    public boolean popBool() {
        return mBuffer.get() != 0;
    }

    public short popShort() {
        return mBuffer.getShort();
    }

    public int popInt() {
        return mBuffer.getInt();
    }

    public long popLong() {
        return mBuffer.getLong();
    }

    public byte[] popBytes() {
        byte[] b = new byte[mBuffer.getInt()];
        mBuffer.get(b);
        return b;
    }

    public String popString16() {
        byte[] b = new byte[mBuffer.getShort() & 0xffff];
        mBuffer.get(b);
        return new String(b, UTF8);
    }

    @SuppressWarnings("unchecked")
    private <T> T popObject(Class<T> type) {
        Object v;
        if (type == Integer.class) {
            v = popInt();
        } else if (type == Long.class) {
            v = popLong();
        } else if (type == Short.class) {
            v = popShort();
        } else if (type == Byte.class) {
            v = popByte();
        } else if (type == Boolean.class) {
            v = popBool();
        } else if (type == String.class) {
            v = popString16();
        } else if (type == byte[].class) {
            v = popBytes();
        } else if (Marshallable.class.isAssignableFrom(type)) {
            try {
                Marshallable m = (Marshallable) type.newInstance();
                m.unmarshall(popBytes());
                v = m;
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot unmarshall " + type, e);
            }
        } else {
            throw new IllegalArgumentException("cannot unmarshall " + type);
        }
        return (T) v;
    }

    public <T> List<T> popCollection(Class<T> type) {
        int n = popInt();
        List<T> list = new ArrayList<T>(n);
        for (int i = 0; i < n; i++) {
            list.add(popObject(type));
        }
        return list;
    }

    public <K, V> Map<K, V> popMap(Class<K> keyType, Class<V> valueType) {
        int n = popInt();
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (int i = 0; i < n; i++) {
            K k = popObject(keyType);
            map.put(k, popObject(valueType));
        }
        return map;
    }
}

/*
 * Converts Thrift objects to and from the binary protocol. fillFromBytes decodes a byte array into
 * an existing instance. toBytes encodes an instance and returns null, rather than throwing, when
 * the instance is null or encoding fails.
 */
package com.xiaomi.xmpush.thrift;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;

public class ThriftSerializer {

    public static <T extends TBase<T, ?>> void fillFromBytes(T instance, byte[] bytes) throws TException {
        if (bytes == null) {
            throw new TException("the message byte is empty.");
        }
        // String and container length limits are both set to the array's length, so a decode
        // cannot claim more data than was supplied.
        TDeserializer b2c = new TDeserializer(new TBinaryProtocol.Factory(true, true, bytes.length, bytes.length));
        b2c.deserialize(instance, bytes);
    }

	public static <T extends TBase<T, ?>> byte[] toBytes(T instance) {
		byte[] bytes = null;
        if (instance != null) {
            try {
                bytes = new TSerializer(new TBinaryProtocol.Factory()).serialize(instance);
            } catch (TException e) {
				Logger.log("convertThriftObjectToBytes catch TException.", e);
			}
        }
		return bytes;
	}
}

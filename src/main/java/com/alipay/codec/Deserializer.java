/*
 * Decoder contract; a null result makes JsonDecoder try the next supporting decoder.
 */
package com.alipay.codec;

import java.lang.reflect.Type;

public interface Deserializer {
	public Object deserialize(Object obj, Type type);

	public boolean supports(Class<?> type);
}

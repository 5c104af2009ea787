/*
 * Encoder contract; a null result from serialize makes JsonEncoder try the next supporting
 * encoder.
 */
package com.alipay.codec;

public interface Serializer {
	public Object serialize(Object obj);

	public boolean supports(Class<?> type);
}

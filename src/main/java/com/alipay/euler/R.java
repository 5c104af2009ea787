package com.alipay.euler;

public final class R {
	public static final class string {
		public static final int place_holder = 0x7f090036;
	}
}

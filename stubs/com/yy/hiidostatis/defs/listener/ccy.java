// Stand-in for the Hiido SDK's report listener (obfuscated name ccy).
package com.yy.hiidostatis.defs.listener;

public interface ccy {
}

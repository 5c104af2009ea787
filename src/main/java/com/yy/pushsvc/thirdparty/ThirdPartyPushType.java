/*
 * String constants that name each push provider, plus a check that treats any type other than
 * "yypush" as third-party push: null and "Umeng" return true, "yypush" returns false.
 */
package com.yy.pushsvc.thirdparty;

public class ThirdPartyPushType 
{
	public static final String PUSH_TYPE_YYPUSH = "yypush";
    
    public static final String PUSH_TYPE_MIX = "Mix";
    public static final String PUSH_TYPE_UMENG = "Umeng";
    public static final String PUSH_TYPE_XIAOMI = "Xiaomi";
    public static final String PUSH_TYPE_GETUI = "GeTui";
    public static final String PUSH_TYPE_HUAWEI = "HUAWEI";
    
	public static boolean isAvailableThirdPartyPush(String pushType)
	{
		return (null == pushType || !pushType.equals(PUSH_TYPE_YYPUSH));
	}
}

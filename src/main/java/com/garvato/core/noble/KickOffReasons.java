package com.garvato.core.noble;

/**
 * Texts of a kick-off.
 */
public class KickOffReasons {
    /** Shown when the server sends no reason of its own. */
    public static final String DEFAULT_KICKOFF_INFO = "你的帐号已在其他设备登录，如非本人操作，请及时修改密码";
}

/*
 * ORMLite-mapped account row in table Auth_AccountInfo, keyed by userId. It has a field-by-field
 * copy constructor and a reset to defaults. The column-name constants feed the field annotations.
 * The no-arg constructor calls reset, so a new instance starts with LoginType.None,
 * OnlineState.Online and ThirdType.None instead of null enums.
 */
package com.garvato.core.auth;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvato.core.user.UserInfo;

import java.io.Serializable;

/**
 * 真正的用户account信息，仅用于db和core里使用
 */
@DatabaseTable(tableName = "Auth_AccountInfo")
public class AccountInfo implements Serializable{
    /**
     * 字段名称
     */
    public static final String USER_ID_FIELD = "userId";
    public static final String NAME_FIELD = "name";
    public static final String PASSWORD_FIELD = "encryptedPassword";
    public static final String PASSPORT_FIELD = "passport";
    public static final String LOGIN_TYPE_FIELD = "loginType";
    public static final String LOGIN_TIME_FIELD = "loginTime";
    public static final String ONLINE_STATE_FIELD = "onlineState";
    public static final String USER_ICON_URL = "iconUrl";
    public static final String THIRD_PARTY_TOKEN = "third_party_token";
    public static final String THIRD_PARTY_TYPE = "third_party_type";

    /**
     * 用户id
     */
    @DatabaseField(id = true, columnName = USER_ID_FIELD)
    public long userId;

    /**
     * 用户名
     */
    @DatabaseField(columnName = NAME_FIELD)
    public String name;

    /**
     * 密码，非明文
     */
    @DatabaseField(columnName = PASSWORD_FIELD)
    public String encryptedPassword;

    /**
     * passport
     */
    @DatabaseField(columnName = PASSPORT_FIELD)
    public String passport;

    /**
     * 登录类型
     */
    @DatabaseField(columnName = LOGIN_TYPE_FIELD)
    public IAuthCore.LoginType loginType;

    /**
     * 上次通过此帐号登录时间
     */
    @DatabaseField(columnName = LOGIN_TIME_FIELD)
    public long loginTime;

    /**
     * 上次登录时，该帐号的在离线状态<br>
     */
    @DatabaseField(columnName = ONLINE_STATE_FIELD)
    public UserInfo.OnlineState onlineState;

    /**
     * No columnName is given, so ORMLite names the column after the field itself, as it also does
     * for reserve2 and thirdPartyToken.
     */
    @DatabaseField
    public String reserve1;

    @DatabaseField
    public String reserve2;

    @DatabaseField(columnName = USER_ICON_URL)
    public String iconUrl;

    //第三方登录token
    @DatabaseField
    public String thirdPartyToken;
    //第三方登录类型
    public IAuthCore.ThirdType thirdPartyType = IAuthCore.ThirdType.None;

    public AccountInfo() {
        reset();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies each field of other one by one, without calling reset. Strings and enums are
     * immutable, so sharing the references needs no deep copy. Passing null throws
     * NullPointerException on the first read.
     */
    public AccountInfo(AccountInfo other) {
        this.userId = other.userId;
        this.name = other.name;
        this.encryptedPassword = other.encryptedPassword;
        this.passport = other.passport;
        this.loginType = other.loginType;
        this.loginTime = other.loginTime;
        this.onlineState = other.onlineState;
        this.reserve1 = other.reserve1;
        this.reserve2 = other.reserve2;
        this.iconUrl = other.iconUrl;
        this.thirdPartyToken = other.thirdPartyToken;
        this.thirdPartyType = other.thirdPartyType;
    }

    /**
     * Sets the defaults that the no-arg constructor relies on. Because that constructor calls
     * reset, a subclass override runs before the subclass's own field initializers.
     */
    public void reset() {
        userId = 0;
        name = null;
        encryptedPassword = null;
        passport = null;
        loginType = IAuthCore.LoginType.None;
        loginTime = 0;
        onlineState = UserInfo.OnlineState.Online;
        reserve1 = null;
        reserve2 = null;
        iconUrl = null;
        thirdPartyToken = null;
        thirdPartyType = IAuthCore.ThirdType.None;
    }

}

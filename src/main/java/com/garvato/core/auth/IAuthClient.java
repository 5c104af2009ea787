package com.garvato.core.auth;

import android.support.annotation.Nullable;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * Login-related callbacks; each exception or CoreError argument carries the failure detail.
 */
public interface IAuthClient extends ICoreClient {
    /**
     * 登录成功返回
     * @param uid       uid
     */
    void onLoginSucceed(long uid);


    /**
     * 登录成功返回，添加来源
     * @param uid       uid
     * @param from      登录来源
     */
    void onLoginSucceedFrom(long uid, String from);

    /**
     * 切换uid
     * @param loginUid  上次登录uid
     * @param uid       当前uid
     */
    void onLoginAccountChanged(long loginUid, long uid);

    /**
     * 登录失败
     * @param exception core异常
     */
    void onLoginFail(CoreError exception, IAuthCore.ThirdType from);


    /**
     * 回话过期时设会失败后的回调 ，其他错误
     * @param exception core异常
     */
    void onLoginFailSessionEnd(CoreError exception);

    /**
     * 登录状态变化
     * @param loginState LoginState
     */
    void onLoginStateChange(IAuthCore.LoginState loginState);


    void onLoginAccountOnAnonymous(boolean isAnonymous);

    /**
     * 登出事件
     */
    void onLogout();

    /**
     * 被踢出事件，返回PUSH中带有的反馈文字及理由码
     * @param content; reason
     */
    void onKickOff(byte[] content, int reason);


    /**
     * 获取动态token
     * @param tokenInfo
     */
    void onDynamicToken(DynamicToken tokenInfo);

    /**
     * 重新获取图形校验码
     * @param success
     * @param url
     * @param resCode
     * @param resCodeMsg
     * @param verifyFlag
     */
    void onRefreshPicCode(boolean success, String url, int resCode, String resCodeMsg, boolean verifyFlag);

    /**
     * 获取动态token信息失败
     */
    void onDynamicTokenErr(CoreError coreError);

    /**
     * 手机号是否已注册
     * @param resCode   结果
     * @param resMsg
     * @param status    注册状态
     */
    void onCheckMobileRegister(boolean resCode, int status, String resMsg);

    /**
     * uid arrives as a String here, unlike the long uid in the login callbacks.
     */
    void onVerifySmsCode(boolean isSucc, int resCode, String uid);

    /**
     * 上行短信未收到
     */
    void onSmsUpNotReceived();

    /**
     * vCodeDownInfo may be null, so implementations must check it. resCodeMsg is an int here,
     * while onRefreshPicCode passes its message as a String.
     */
    void onSmsCodeDown(int resCode, int resCodeMsg, String defaultVerifyStrategy, @Nullable DynamicToken vCodeDownInfo, boolean verifyFlag);

    /**
     * 请求所有登录用户
     * @param accounts  帐号列表
     * @param exception core异常
     */
    void onRequestAllAccounts(List<AccountInfo> accounts, CoreError exception);
}

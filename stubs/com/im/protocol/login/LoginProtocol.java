// Stand-in for the IM SDK's login protocol records (com.im.protocol.login.LoginProtocol): the terminal
// record the SDK's login handler (ImLoginHandler) names in a callback, which the stand-in never sends.
package com.im.protocol.login;

public final class LoginProtocol {
    private LoginProtocol() {
    }

    public static class TerminalInfo {
    }
}

// Stand-in for the Alipay SDK's log upload under its obfuscated name (zx = send).
package com.alipay.b.a.a.c.b;

import com.alipay.base.core.common.net.upload.LogSender;

public class hq extends LogSender {
    public hq() {
    }

    public hq(String uploadUrl) {
        super(uploadUrl);
    }

    public boolean zx(String json) {
        return send(json);
    }
}

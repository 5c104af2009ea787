package com.yy.mobile.ui.turntable.core;

import com.garvato.core.ICoreClient;

/**
 * description: 大转盘<br/>
 */

public interface IChannelTurntableClient extends ICoreClient {
}

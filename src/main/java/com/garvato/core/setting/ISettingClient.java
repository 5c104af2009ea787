package com.garvato.core.setting;

import com.garvato.core.ICoreClient;

/**
 * Key of the events of the setting core.
 */
public interface ISettingClient extends ICoreClient {
}

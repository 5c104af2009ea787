package com.garvato.core.profile;

import com.garvato.core.ICoreClient;

/**
 * <p> 主播个人信息 </p>
 *
 */
public interface IProfileClient extends ICoreClient {

}

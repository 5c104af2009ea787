package com.garvato.core.profile;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * <p> 主播作品 </p>
 *
 */
public interface IAnchorWorksClient extends ICoreClient
{
    /**
     * 获得数据
     *
     * @param userId  用户id
     * @param works   数据
     * @param curPage 当前页
     */
    void onGetAnchorWorks(long userId, List<AnchorWork> works, int curPage);

    /**
     * 没有数据
     * @param userId 用户id
     */
    void onGetNoData(long userId);
}

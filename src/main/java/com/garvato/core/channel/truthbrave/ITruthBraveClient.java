/*
 * Holds only string constants, each spelled as an on-prefixed callback method name; the interface
 * itself declares no methods.
 */
package com.garvato.core.channel.truthbrave;

import com.garvato.core.ICoreClient;

public interface ITruthBraveClient extends ICoreClient {
    String QUERY_TRUTH_BRAVE_INFO = "onQueryTruthBraveInfo";
    String REQ_VOTE_WISH = "onReqVoteWish";
    String REQ_CHOOSE_OPTION = "onReqChooseOption";
    String NOTIFY_GAME_OVER = "onNotifyGameOver";
    String NOTIFY_GAME_START = "onNotifyGameStart";
    String IS_LIVING_ROOM = "onIsLivingRoom";
}

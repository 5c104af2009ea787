package com.garvato.core.basechannel;

/** The channel core as the web pages reach it; bound to {@link BaseChannelCore}. */
public interface IBaseChannelCore {
    /** The token the channel's search suggestions are asked with. */
    String getSugToken();
}

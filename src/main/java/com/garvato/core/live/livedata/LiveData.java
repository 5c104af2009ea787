package com.garvato.core.live.livedata;

import java.io.Serializable;

/**
 * What an anchor fills in for a live show before it starts (sent with a
 * {@link com.garvato.core.mobilelive.MobileLiveRequest}); a co-host show starts with it empty.
 */
public class LiveData implements Serializable {
}

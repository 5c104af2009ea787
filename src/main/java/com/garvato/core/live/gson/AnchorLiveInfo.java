/*
 * Holds one anchor's live entry as public fields and reports through validate whether the entry is
 * usable.
 */
package com.garvato.core.live.gson;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.util.valid.Validatable;

@DontProguardClass
public class AnchorLiveInfo implements Validatable {

	public long liveId;
	public String liveName;
	public String liveDesc;
	public String stageName;
	public String snapshot;
	public String users;
	public String thumb;

	@Override
	public boolean validate() {
		// True only when liveId is nonzero and liveName, thumb and snapshot are all non-empty by
		// ValidUtils.isEmpty; liveDesc, stageName and users are not checked.
		return liveId != 0 && !ValidUtils.isEmpty(liveName) && !ValidUtils.isEmpty(thumb) && !ValidUtils.isEmpty(snapshot);
	}
}

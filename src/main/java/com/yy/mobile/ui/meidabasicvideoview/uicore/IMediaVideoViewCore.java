package com.yy.mobile.ui.meidabasicvideoview.uicore;

import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;

/** The room's video view. */
public interface IMediaVideoViewCore {

    MediaVideoViewSite getMediaVideoViewSite();
}

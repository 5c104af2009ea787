package com.yy.mobile.ui.im;

import android.content.Context;

import com.garvato.core.CoreError;
import com.garvato.core.im.ImGroupInfo;

/** The info page of a group or of a folder of a group. */
public interface IGroupDetailInfoView {

    void setDetailGroupOrFolderInfo(int type, ImGroupInfo info, boolean isCreator, long folderId, int role);

    Context getContext();

    void onSetGroupMsgRcvMode(long groupId, long subCid, ImGroupInfo.GroupMsgRcvMode msgRcvMode, CoreError coreError);
}

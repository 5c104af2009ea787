package com.garvato.core.im;

import java.util.List;

/** The stored groups the user belongs to. */
public interface ImDbGroupOps {

    List<ImGroupInfo> queryGroups();

    /** Replaces the stored groups with the given ones. */
    void saveGroups(List<ImGroupInfo> groups);
}

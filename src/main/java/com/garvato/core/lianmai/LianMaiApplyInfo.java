/*
 * Serializable data holder for one mic-link applicant, with public fields for uid, nickname, logo
 * URL and a noble string.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 连麦申请列表信息
 *
 */
public class LianMaiApplyInfo implements Serializable {
    public long uid;
    public String nick;
    public String logoUrl;
    /**
     * 贵族信息
     */
    public String noble;

    public LianMaiApplyInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

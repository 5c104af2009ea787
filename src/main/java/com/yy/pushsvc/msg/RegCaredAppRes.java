package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegCaredAppRes extends Marshallable {
    public int resCode;
    public Map<Integer, Integer> mAppkeyResauthRes = new HashMap<Integer, Integer>();
    public List<Integer> appKeys = new ArrayList<Integer>();

    public RegCaredAppRes() {
        setType(EventType.EVENT_REG_CARED_APP_RES);
    }

    @Override
    public void unmarshall(byte[] bytes) {
        super.unmarshall(bytes);
        resCode = popInt();
        mAppkeyResauthRes = popMap(Integer.class, Integer.class);
        appKeys = popCollection(Integer.class);
    }
}

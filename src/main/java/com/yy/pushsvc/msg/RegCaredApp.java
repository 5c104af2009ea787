package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegCaredApp extends Marshallable {
    public List<Integer> appKeys = new ArrayList<Integer>();
    public Map<Integer, byte[]> appkeyTicket = new HashMap<Integer, byte[]>();

    public RegCaredApp() {
        setType(EventType.EVENT_REG_CARED_APP);
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushCollection(appKeys, Integer.class);
        pushMap(appkeyTicket, byte[].class);
        return super.marshall();
    }
}

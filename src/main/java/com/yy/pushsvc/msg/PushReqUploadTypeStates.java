package com.yy.pushsvc.msg;

import com.yy.pushsvc.Marshallable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The collected state timelines, by type, sent to the server in chunks (event 35). */
public class PushReqUploadTypeStates extends Marshallable {
    public List<Integer> mAppID = new ArrayList<Integer>();
    public long mKey;
    public Map<Integer, PushReqTypeStateList> mTypeStateMap = new TreeMap<Integer, PushReqTypeStateList>();

    public static class PushReqState {
        public int mState;
        public long mStartTime;
        public long mEndTime;
    }

    public static class PushReqTypeStateList {
        public int mType;
        public List<PushReqState> mStateList = new ArrayList<PushReqState>();
    }

    public PushReqUploadTypeStates() {
        setType(EventType.EVENT_UPLOAD_PUSH_STATE);
    }

    /** The number of states in all lists. */
    public int containStateSize() {
        int n = 0;
        for (PushReqTypeStateList list : mTypeStateMap.values()) {
            n += list.mStateList.size();
        }
        return n;
    }

    /** Cuts this request into requests of at most size states each, with the same apps and key. */
    public ArrayList<PushReqUploadTypeStates> splitBySize(int size) {
        if (size <= 0) {
            return null;
        }
        ArrayList<PushReqUploadTypeStates> out = new ArrayList<PushReqUploadTypeStates>();
        PushReqUploadTypeStates cur = null;
        for (PushReqTypeStateList list : mTypeStateMap.values()) {
            for (PushReqState state : list.mStateList) {
                if (cur == null || cur.containStateSize() >= size) {
                    cur = new PushReqUploadTypeStates();
                    cur.mAppID.addAll(mAppID);
                    cur.mKey = mKey;
                    out.add(cur);
                }
                PushReqTypeStateList part = cur.mTypeStateMap.get(list.mType);
                if (part == null) {
                    part = new PushReqTypeStateList();
                    part.mType = list.mType;
                    cur.mTypeStateMap.put(list.mType, part);
                }
                part.mStateList.add(state);
            }
        }
        return out;
    }

    @Override
    public byte[] marshall() {
        marshallInit();
        pushCollection(mAppID, Integer.class);
        pushLong(mKey);
        pushInt(mTypeStateMap.size());
        for (PushReqTypeStateList list : mTypeStateMap.values()) {
            pushInt(list.mType);
            pushInt(list.mStateList.size());
            for (PushReqState state : list.mStateList) {
                pushInt(state.mState);
                pushLong(state.mStartTime);
                pushLong(state.mEndTime);
            }
        }
        return super.marshall();
    }
}

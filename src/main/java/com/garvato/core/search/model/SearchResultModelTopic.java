/*
 * Topic row tagged INT_TYPE_TOPIC. doHandler(JSONArray) joins the names of all array elements into
 * titles and returns this.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultModelTopic extends BaseSearchResultModel {


    public String name;	//专题名称
    public String id;			//专题id
    public long work_count;	//专题作品数   

    public String description;	//专题简介
    public String topic_icon;	//专题icon
    public String mobileurl;	//3gpage 专题3G路径
    public long watchCount; // 播放数
    public String titles = "";


    public SearchResultModelTopic() {
        resultType = INT_TYPE_TOPIC;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public SearchResultModelTopic doHandler(JSONArray obj) throws JSONException {
        // Each name gets three leading spaces, so names A and B give "   A   B". A second call
        // appends to the existing text. A non-object element makes getJSONObject throw
        // JSONException.
        for(int i=0; i< obj.length(); i++){
            JSONObject json = obj.getJSONObject(i);
            this.titles = titles + "   " +json.optString("name","");
        }

        return this;
    }

}

/*
 * Mutable header bean for a JSONP message carrying a URI, response code, id, zip flag, source tag
 * and an ordered list of IP routes. Defaults are an empty URI, code 200, id 0, zip 0 and source
 * "android". resCode and source have no setter here, so within this class they keep those
 * defaults.
 */
package com.garvato.core.jsonp;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class EntJSONPProtoHeader {
    private String uri = "";
    private int resCode = 200;
    private int id = 0;

    private int zip = 0;
    private String source = "android";

    private ArrayList<String> ipRoute = new ArrayList<String>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show up in this
     * header.
     */
    public List<String> getIpRoute() {
        return ipRoute;
    }

    /**
     * Appends in call order and keeps duplicates.
     */
    public void addIpRoute(String ipRoute) {
        this.ipRoute.add(ipRoute);
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getResCode() {
        return resCode;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    public String getSource() {
        return source;
    }

    public EntJSONPProtoHeader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}

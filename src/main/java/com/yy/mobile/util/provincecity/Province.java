package com.yy.mobile.util.provincecity;

import java.util.List;

/**
 * A province and its cities, with the id the user profile keeps.
 */
public class Province {

    private final String id;
    private final String name;
    private final List<City> cityList;

    public Province(String id, String name, List<City> cityList) {
        this.id = id;
        this.name = name;
        this.cityList = cityList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCityList() {
        return cityList;
    }
}

package com.yy.mobile.ui.login;

import java.io.Serializable;

/** The countries a phone number can belong to, as the country picker returns them. */
public class CountryHelper {

    /** A country and its calling code, e.g. "中国" and "+86". */
    public static class CountryInfo implements Serializable {
        public String name;
        public String number;

        public CountryInfo(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }
}

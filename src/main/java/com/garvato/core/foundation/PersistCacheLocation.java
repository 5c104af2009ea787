package com.garvato.core.foundation;

import java.io.Serializable;

/**
 * The last location fix the location core keeps: the address parts, the coordinates, the time and the
 * result type of the fix.
 */
public class PersistCacheLocation implements Serializable {
    public String addr;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public double latitude;
    public double longitude;
    public String timeStr;
    public int type;
}

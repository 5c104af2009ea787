package com.yy.mobile.util.provincecity;

import android.content.Context;

import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The provinces and cities of China with their ids, read once from the asset province_city.json
 * ([{"id", "name", "cities": [{"id", "name"}]}]).
 */
public class ProvinceCityManager {

    private static final String ASSET = "province_city.json";
    private static ProvinceCityManager instance;

    private final List<Province> provinces;

    public static synchronized ProvinceCityManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProvinceCityManager(context.getApplicationContext());
        }
        return instance;
    }

    private ProvinceCityManager(Context context) {
        List<Province> list = new ArrayList<Province>();
        try {
            JSONArray array = new JSONArray(read(context.getAssets().open(ASSET)));
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                JSONArray c = p.getJSONArray("cities");
                List<City> cities = new ArrayList<City>();
                for (int j = 0; j < c.length(); j++) {
                    cities.add(new City(c.getJSONObject(j).getString("id"), c.getJSONObject(j).getString("name")));
                }
                list.add(new Province(p.getString("id"), p.getString("name"), Collections.unmodifiableList(cities)));
            }
        } catch (IOException | JSONException e) {
            Logger2.error(this, "cannot read " + ASSET + ": " + e);
        }
        provinces = Collections.unmodifiableList(list);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    private Province province(int provinceId) {
        for (Province p : provinces) {
            if (p.getId().equals(String.valueOf(provinceId))) {
                return p;
            }
        }
        return null;
    }

    /** The name of the province, "" when the id is unknown. */
    public String getProvinceName(int provinceId) {
        Province p = province(provinceId);
        return p == null ? "" : p.getName();
    }

    /** The name of the city of that province, "" when either id is unknown. */
    public String getCityName(int provinceId, int cityId) {
        Province p = province(provinceId);
        if (p != null) {
            for (City c : p.getCityList()) {
                if (c.getId().equals(String.valueOf(cityId))) {
                    return c.getName();
                }
            }
        }
        return "";
    }
}

// Stand-in for the Baidu location SDK (a device positioning service that can't be had here).
// The position comes from the setting "fupin.location" (a system property, else the environment
// variable FUPIN_LOCATION) as "latitude,longitude,address[,province,city,cityCode[,poi;poi;...]]"
// (cityCode is Baidu's own city number). Without it the device stands in 滁州市 (region
// 341100000000, as in the backend stand-in's seed data); the setting "none" gives no fix, and the
// listener is told so with null. Fixes are delivered on the main thread after start() or
// requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String DEFAULT_LOCATION = "32.3016,118.3162,中国安徽省滁州市琅琊区琅琊路,安徽省,滁州市,189,"
            + "滁州市人民政府;琅琊山风景区;滁州学院";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = currentFix(option);
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
        return 0;
    }

    static BDLocation currentFix(LocationClientOption option) {
        String setting = System.getProperty("fupin.location");
        if (setting == null || setting.isEmpty()) {
            setting = System.getenv("FUPIN_LOCATION");
        }
        if (setting == null || setting.isEmpty()) {
            setting = DEFAULT_LOCATION;
        }
        if (setting.equals("none")) {
            return null;
        }
        String[] parts = setting.split(",");
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(parts[0].trim());
        location.longitude = Double.parseDouble(parts[1].trim());
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (option.needAddress && parts.length > 2) {
            location.address = new Address(parts[2].trim());
        }
        if (option.needAddress && parts.length > 5) {
            location.province = parts[3].trim();
            location.city = parts[4].trim();
            location.cityCode = parts[5].trim();
        }
        if (option.needPoiList && parts.length > 6) {
            for (String name : parts[6].split(";")) {
                location.poiList.add(new Poi(name.trim()));
            }
        }
        return location;
    }
}

// Stand-in for the Baidu location SDK (a device positioning service that can't be had here).
// The position comes from the setting "fupin.location" (a system property, else the environment
// variable FUPIN_LOCATION) as "latitude,longitude,address"; without it there is no fix and the
// listener is told so with null. Fixes are delivered on the main thread after start() or
// requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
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
            return null;
        }
        String[] parts = setting.split(",", 3);
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(parts[0].trim());
        location.longitude = Double.parseDouble(parts[1].trim());
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (option.needAddress && parts.length > 2) {
            location.address = new Address(parts[2].trim());
        }
        return location;
    }
}

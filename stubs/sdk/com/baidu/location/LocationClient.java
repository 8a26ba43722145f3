// Stand-in for the Baidu location SDK's LocationClient: every scan span hands its listeners Android's last known location (gps, else network) on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // With no last known location no listener is called in this stub, unlike the Baidu
            // SDK, which also reports failed locating through an error type.
            if (location != null) {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
                }
            }
            // a span under one second locates once
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.postDelayed(scan, option.scanSpan);
    }

    public void stop() {
        handler.removeCallbacks(scan);
    }
}

package com.drarevel.masterpay.stub;

import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's map renderer, which lives in the Play services app: a MapFragment's
 * getMapAsync answers at once with a map that draws nothing and records the markers added to it
 * (what LocationNearest puts on the map). Installed for every test by
 * src/test/resources/robolectric.properties.
 */
@Implements(MapFragment.class)
public class ShadowMapFragment {

    private static final List<MarkerOptions> markers = new ArrayList<>();

    /** For tests: the markers added since the last map was handed out, each as it was added. */
    public static List<MarkerOptions> markers() {
        return markers;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        markers.clear();
        // What MapsInitializer does with the renderer's factories.
        BitmapDescriptorFactory.zza(renderer(zze.class));
        CameraUpdateFactory.zza(renderer(ICameraUpdateFactoryDelegate.class));
        callback.onMapReady(new GoogleMap(renderer(IGoogleMapDelegate.class)));
    }

    /** Answers every call of the renderer's interfaces with another such stand-in, or nothing. */
    @SuppressWarnings("unchecked")
    private static <T> T renderer(Class<T> type) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) {
                MarkerOptions options = (MarkerOptions) args[0];
                markers.add(new MarkerOptions().position(options.getPosition()).title(options.getTitle()));
            }
            Class<?> answer = method.getReturnType();
            if (answer.isInterface()) {
                return renderer(answer);
            }
            if (answer.isPrimitive() && answer != void.class) {
                return Array.get(Array.newInstance(answer, 1), 0);
            }
            return method.getName().equals("toString") ? type.getName() : null;
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}

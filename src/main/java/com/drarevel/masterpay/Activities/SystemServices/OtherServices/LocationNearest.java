/*
 * Shows a map with the device's last known position and the sale points the server returns for it.
 * Control moves through callbacks. getMapAsync leads to onMapReady, which calls getMyLocation when
 * GPS is on. That method checks the location permission and asks for it with request code 1 if it
 * is missing. It then reads the fused provider's last location, marks it, moves the camera and
 * calls getPositions. getPositions posts the coordinates with the stored token and user ID through
 * Volley and adds a red marker for each returned point. With GPS off, a dialog opens the location
 * settings with request code 2, and onActivityResult resumes the chain.
 */
package com.drarevel.masterpay.Activities.SystemServices.OtherServices;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Model.SystemServices.Location.NearestLocation.Location;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationNearest extends FragmentActivity implements OnMapReadyCallback, LocationListener {

    private GoogleMap map;
    private FusedLocationProviderClient client;
    /**
     * A single MarkerOptions shared by every sale-point marker; the marker loop resets its
     * position and icon before each addMarker call.
     */
    private MarkerOptions options = new MarkerOptions();
    /**
     * Holds every point parsed so far. It is a field that is never cleared, so the marker loop
     * walks the points of all responses received while this activity lives.
     */
    private ArrayList<LatLng> locations = new ArrayList<>();
    private SharedPreferences preferences;
    private String token,userID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_nearest);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // map stays null until onMapReady, which then asks for the location whose callback adds
        // markers to it.
        mapFragment.getMapAsync(this);

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // With GPS off, only the settings dialog is shown and no location is requested until GPS
        // is on.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        } else  {
            Toast.makeText(this, "GPS is Enabled in your device", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // GPS is checked again because the map can become ready while GPS is still off. In that
        // case the location request is left to onActivityResult after the settings page.
        if (((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            getMyLocation();
        }
    }

    /**
     * Back from the settings page (request code 2): with GPS now on and the map ready, the
     * location is asked for.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && map != null
                && ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            getMyLocation();
        }
    }

    /**
     * lang receives the longitude and latitude receives the latitude, both as decimal strings
     * built by getMyLocation; for example, longitude 31.2357 arrives as "31.2357" and is sent
     * under "lang". The token and user ID come from the "userinfo" preferences, defaulting to "0",
     * and the body is a JSON array holding one object.
     */
    private void getPositions(String lang,String latitude) {

        preferences = getSharedPreferences("userinfo",MODE_PRIVATE);
        token = preferences.getString("usertoken","0");
        userID = preferences.getString("userid","0");

        RequestQueue requestQueue = Volley.newRequestQueue(LocationNearest.this);
        ArrayList<Object> arr = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        JSONObject postparams = new JSONObject();
        // If put throws, the keys after the failing one are left out, and the request is still
        // built and sent with the partial object.
        try {
            postparams.put("tooken", token);
            postparams.put("userid", userID);
            postparams.put("lang", lang);
            postparams.put("lut",latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(postparams);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonRequest.Method.POST,
                "https://service-host.example//api/servicesapi/listusermapapi",
                jsonArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    // An empty array means no sale points were found. A fixed toast is shown, and
                    // the map keeps only the user's own marker.
                    if (response.length() == 0){
                        Toast.makeText(LocationNearest.this.getBaseContext(),
                                "لا يوجد أى مواقع نقط بيع قريبة", Toast.LENGTH_LONG).show();
                    }else {
                        // A first element equal to "tookeen not found" means the server rejected
                        // the token. Both stored values are overwritten with "x", and Login opens
                        // with the task cleared instead of drawing markers.
                        if (response.getString(0).equals("tookeen not found")) {

                            preferences = getBaseContext().getSharedPreferences("userinfo", MODE_PRIVATE);
                            preferences.edit().putString("usertoken", "x").apply();
                            preferences.edit().putString("userid", "x").apply();
                            Intent intent = new Intent(LocationNearest.this.getBaseContext(), Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Log.e("**array position", "" + response);

                            // Each element must be an object with a "p" object that holds "lut"
                            // and "lang" as numeric strings. For example,
                            // {"p":{"lut":"30.05","lang":"31.24"}} adds LatLng(30.05, 31.24). A
                            // JSONException skips only that element and logs it.
                            for (int i = 0; i< response.length(); i++){
                                try {
                                    JSONObject subArr = (JSONObject) response.get(i);
                                    JSONObject st = subArr.getJSONObject("p");
                                    Location position = new Location();

                                    double lat = Double.parseDouble(st.getString("lut"));
                                    double lng = Double.parseDouble(st.getString("lang"));

                                    LatLng latLng = new LatLng(lat,lng);
                                    locations.add(new LatLng(latLng.latitude,latLng.longitude));

                                } catch (JSONException e) {
                                    Log.e("**array position", "" + e.toString());
                                }
                            }

                            // Every stored point gets a red default marker, and its info window is
                            // opened right after it is added.
                            for (int i = 0; i < locations.size(); i++) {
                                LatLng position = new LatLng(locations.get(i).latitude, locations.get(i).longitude);
                                BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                                options.position(position);
                                options.icon(icon);
                                Marker marker =  map.addMarker(options);
                                marker.showInfoWindow();
                            }
                            Log.e("**array position", "" + arr);


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("**json arr", "" + arr);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("**err",error.toString());

                // Timeouts show the localized try-again text. Any other Volley error puts the
                // error's own toString into the toast.
                if (error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(LocationNearest.this.getBaseContext(),
                            getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(LocationNearest.this.getBaseContext(), ""+error.toString(),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * The check passes if either fine or coarse location is granted, and the permission request
     * goes out only when both are missing. onRequestPermissionsResult calls this method again only
     * if both come back granted.
     */
    private void getMyLocation(){

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {

            client = LocationServices.getFusedLocationProviderClient(this);
            // The listener is bound to this activity, so it is removed when the activity stops.
            // getLastLocation can deliver null, for example when there is no recent fix; then only
            // a log line is written and nothing is sent to the server.
            client.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<android.location.Location>() {
                @Override
                public void onSuccess(android.location.Location location) {

                    if (location != null) {
                        Log.e("** position",location.getLatitude()+" "+location.getLongitude());
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                        MarkerOptions options = new MarkerOptions();
                        options.title("I am here ..!");
                        options.position(latLng);
                        BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);
                        options.icon(icon);
                        map.addMarker(options);
                        // Zoom 15 frames the streets around the user's yellow marker. The server
                        // request starts only after the map has moved there.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));

                        getPositions(""+location.getLongitude(),""+location.getLatitude());
                    } else {
                        Log.e("** position","null");
                    }
                }
            });
        }
    }

    /**
     * setCancelable(false) stops back and outside taps from dismissing the dialog, so the user
     * must press a button. Cancel just closes it, and no location is requested.
     */
    private void showGPSDisabledAlertToUser() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Request code 2 is the value onActivityResult looks for before
                                // asking for the location again.
                                startActivityForResult(intent, 2);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Two permissions were requested, so both results must be present and granted. A grant
            // shows a toast and asks for the location again.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Done Take permission", Toast.LENGTH_SHORT).show();
                getMyLocation();
            } else {
                Toast.makeText(this, "No Permitions Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * These LocationListener callbacks are empty. In this class the position comes only from the
     * fused provider's last location in getMyLocation.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}

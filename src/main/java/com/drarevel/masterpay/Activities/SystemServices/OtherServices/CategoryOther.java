/*
 * A menu screen with cards for the nearest sale points map, the send-my-location screen and an app
 * update, plus a back control to Home. onCreate calls loadLanguage before setContentView, then
 * finds the views and wires the clicks. The update path first checks connectivity through
 * AppStatus and then needs write access to external storage. If that access is already granted, it
 * calls UtilsFunctions.startDownloader directly. Otherwise it asks for the permission with request
 * code 600, and onRequestPermissionsResult starts the download only after a grant.
 */
package com.drarevel.masterpay.Activities.SystemServices.OtherServices;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.UtilsFunctions;

public class CategoryOther extends BaseActivity {

    private CardView cardView_upgrade,cardView_send,cardView_nearst;
    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguage();
        setContentView(R.layout.activity_category_other);
        init();
        onclick();
    }

    private void init() {
        cardView_upgrade = findViewById(R.id.upgrad);
        cardView_send = findViewById(R.id.send_myPlace);
        cardView_nearst = findViewById(R.id.nearest_points_sale);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textTitle.setText(getResources().getString(R.string.other));
    }

    private void onclick(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOther.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Both navigation cards open their screen with clear-top and clear-task flags, the same
        // way the back control opens Home.
        cardView_nearst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryOther.this, LocationNearest.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardView_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CategoryOther.this, SendMyPlace.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // When offline, only a long toast with the no-internet text appears; no permission is
        // asked for and no download starts.
        cardView_upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppStatus.getInstance(getApplicationContext()).isOnline()){
                    upgradeNewVersion();
                }else {
                    Toast.makeText(CategoryOther.this, getResources().getString(R.string.notConnect_internet)
                            , Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void upgradeNewVersion() {

        // 600 is the request code that onRequestPermissionsResult compares against; the two values
        // must stay equal, or a grant never starts the download.
        int provision = 600;
        if (ContextCompat.checkSelfPermission(CategoryOther.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CategoryOther.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, provision);
        } else {
            UtilsFunctions.startDownloader(CategoryOther.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull  int[] grantResults) {

        if (requestCode == 600) {

            // An empty grantResults, which happens when the request is interrupted, counts the
            // same as a denial. The download starts only on an explicit grant; a denial just
            // writes a log line.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UtilsFunctions.startDownloader(CategoryOther.this);
            }else
                Log.e("** permision","can't take it");
        }
    }

}

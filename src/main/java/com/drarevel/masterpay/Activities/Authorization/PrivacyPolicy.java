/*
 * Shows the policy screen under a toolbar titled with the privacy_policy string, and its back
 * control starts Login rather than finishing this screen.
 */
package com.drarevel.masterpay.Activities.Authorization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.R;

/**
 * The terms and privacy policy that Login links to; back returns to Login.
 */
public class PrivacyPolicy extends BaseActivity {
    private TextView textTitle;
    private LinearLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        textTitle.setText(getResources().getString(R.string.privacy_policy));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back always starts Login, whatever screen came before; with clear-top, any
                // screens above an existing Login in the task are finished.
                Intent intent = new Intent(PrivacyPolicy.this, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}

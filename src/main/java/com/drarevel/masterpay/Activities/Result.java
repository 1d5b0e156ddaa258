package com.drarevel.masterpay.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarevel.masterpay.R;

/**
 * Shown after a payment is done and its receipt printed. "typeR", when given, names the service;
 * the screen leads back to Home.
 */
public class Result extends BaseActivity {
    private TextView textType;
    private Button btn_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        textType = findViewById(R.id.typeResult);
        btn_home = findViewById(R.id.backHome);
        textType.setText(getIntent().getStringExtra("typeR"));

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Result.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}

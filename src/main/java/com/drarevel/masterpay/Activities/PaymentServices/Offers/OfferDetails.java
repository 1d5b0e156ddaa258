/*
 * Shows a single offer, using the image URL, title and details that Offers.Click puts into the
 * launching intent under the keys "ImageUrl", "Title" and "Details". onCreate inflates the layout
 * and calls init, which binds the views and then calls assign to read the extras and fill the
 * views through setData, with Picasso loading the image. OnClick then wires the back button.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.R;
import com.squareup.picasso.Picasso;

public class OfferDetails extends BaseActivity {

    private ImageView ImageOffer;
    private TextView textTitle, TitleOffer, detailsOffer;
    private LinearLayout back;
    private String Title, ImageUrl, Details;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        init();
        OnClick();
    }

    private void init() {
        ImageOffer = findViewById(R.id.Offer_Image);
        TitleOffer = findViewById(R.id.Title_Offer);
        detailsOffer = findViewById(R.id.DetailsOffer);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        // assign must run after every findViewById above, because setData writes into these views.
        assign();
    }

    private void assign() {
        // A missing extra comes back as null, and that null is passed on to Picasso and setText as
        // is.
        ImageUrl = getIntent().getStringExtra("ImageUrl");
        Title = getIntent().getStringExtra("Title");
        Details = getIntent().getStringExtra("Details");
        textTitle.setText(getResources().getString(R.string.detailsOff));
        setData();
    }

    private void OnClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Offers again instead of calling finish(), so the list screen goes through
                // onCreate and fetches its offers anew.
                Intent Close = new Intent(OfferDetails.this, Offers.class);
                Close.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(Close);
            }
        });
    }

    private void setData() {
        Picasso.with(this).load(ImageUrl).into(ImageOffer);
        TitleOffer.setText(Title);
        detailsOffer.setText(Details);

    }
}

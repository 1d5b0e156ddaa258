/*
 * Shows the list of universities fetched from the server and hands the chosen one on to the
 * inquiry screen. onCreate inflates the layout, then init binds the views and calls assign, which
 * sets the title and, only when online, shows the progress layout and starts the asynchronous list
 * request. The request's callback hides the progress layout and either fills the RecyclerView
 * through setLayout or shows a toast. The activity passes itself to AdapterUniversity, and move
 * (its clickItem override) opens UniversityExpensesInquiry with the picked service's ID and name.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.UniversityExpenses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.CategoryTuitionExpenses;
import com.drarevel.masterpay.Adapter.AdapterUniversity;
import com.drarevel.masterpay.Model.UniversityExpenses.ResponseUniversityList;
import com.drarevel.masterpay.Model.UniversityExpenses.UniversityListItem;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;

import java.net.SocketTimeoutException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UniversityExpensesCategory extends BaseActivity implements AdapterUniversity.clickItem {

    private TextView textTitle;
    private LinearLayout back, layoutProgress;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_expenses_category);
        // init must run before onClick, because onClick attaches a listener to back, which init
        // assigns; in the other order back is still null.
        init();
        onClick();

    }

    private void init() {

        textTitle = (TextView) findViewById(R.id.titleToolbar);
        back = (LinearLayout) findViewById(R.id.back);
        layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
        recyclerView = (RecyclerView) findViewById(R.id.recycleUniversity);


        // Called after every findViewById above, since assign writes to textTitle and
        // layoutProgress.
        assign();

    }

    private void assign() {

        textTitle.setText(getResources().getString(R.string.univerisityExpenses));

        // When offline, no request is made and nothing retries later. The list stays empty until
        // the activity is created again.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            layoutProgress.setVisibility(View.VISIBLE);
            getUniversityList();
        } else {
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
        }

    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UniversityExpensesCategory.this, CategoryTuitionExpenses.class);
                // CLEAR_TOP closes whatever sits above an existing CategoryTuitionExpenses in the
                // task instead of stacking a second copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

    }

    private void getUniversityList() {

        // enqueue returns at once, and Retrofit on Android runs these callbacks on the main
        // thread. That is why they can touch views directly.
        Service.getService().creatRetrofite().getUniversityList().enqueue(new Callback<ResponseUniversityList>() {
            @Override
            public void onResponse(Call<ResponseUniversityList> call, Response<ResponseUniversityList> response) {

                // Hidden before the outcome is checked, so the spinner goes away for error bodies
                // as well as for a list.
                layoutProgress.setVisibility(View.GONE);
                // A non-2xx status or an empty body leaves the list unset and shows only a retry
                // toast.
                if (response.isSuccessful() && response.body() != null) {

                    List<UniversityListItem> universityList = response.body().getUniversityList();
                    setLayout(universityList);
                } else {
                    Toast.makeText(UniversityExpensesCategory.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseUniversityList> call, Throwable t) {
                layoutProgress.setVisibility(View.GONE);
                // Timeouts get the connection message; every other throwable falls through to one
                // of the two generic messages.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(UniversityExpensesCategory.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(UniversityExpensesCategory.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UniversityExpensesCategory.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each call builds a new adapter and layout manager. It also hides the progress layout, so the
     * spinner is gone whenever the list appears.
     */
    private void setLayout(List<UniversityListItem> list) {
        AdapterUniversity adapter = new AdapterUniversity(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        layoutProgress.setVisibility(View.GONE);

    }

    /**
     * The extra keys "ServiceID" and "ServiceName" must match the ones
     * UniversityExpensesInquiry.assign reads, or that screen gets null values.
     */
    @Override
    public void move(String serviceValue, String serviceName) {

        Intent intent = new Intent(this, UniversityExpensesInquiry.class);
        intent.putExtra("ServiceID", serviceValue);
        intent.putExtra("ServiceName", serviceName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

/*
 * Loads the agent's product list from the server, shows it in a vertical RecyclerView, and sends a
 * request for a product chosen from that list. Both calls carry the token and user ID read once
 * from UserData when the screen is built, and both run only after an online check. AdapterProducts
 * gets this activity as its InterfaceSendRequest, so a tap on a row comes back through
 * sendRequest, which shows a blocking progress dialog and then posts the request. Both server
 * replies are handled the same way: "Success" moves on, an "Agent Not Found" error logs the user
 * out to Login, and anything else shows a toast.
 */
package com.drarevel.masterpay.Activities.PaymentServices.Products;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.AdapterProducts;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Model.Products.ModelProducts;
import com.drarevel.masterpay.Model.Products.Products;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestProducts extends BaseActivity implements AdapterProducts.InterfaceSendRequest {
    private TextView textTitle;

    private LinearLayout linProgress;
    private UserData userData;
    private String token, userID;
    /**
     * Filled only by a successful getProducts reply and handed to the adapter by setProducts; it
     * stays null until then.
     */
    private ArrayList<Products> productsList;

    private RecyclerView recyclerView;

    private LinearLayout back;

    /**
     * Created anew in each sendRequest; the requestProduct callbacks hide whichever dialog this
     * field holds when the reply arrives.
     */
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_products);
        // init runs assign, which reads the credentials and may start the product fetch, before
        // onclick wires the back button.
        init();
        onclick();
    }

    private void init() {
        recyclerView = findViewById(R.id.recycleProduct);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        linProgress = findViewById(R.id.linProgressProduct);
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.reqProduct));
        // Credentials must be loaded before getProducts, because the call reads token and userID
        // from these fields.
        getUserData();
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            getProducts();
        } else
            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();

    }

    private void getUserData() {
        userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RequestProducts.this, Home.class);
                // Returns to Home with flags that clear the activities above it rather than
                // stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void getProducts() {
        Service.getService()
                .creatRetrofite()
                .getProducts(token, userID)
                .enqueue(new Callback<ModelProducts>() {
                    @Override
                    public void onResponse(Call<ModelProducts> call, Response<ModelProducts> response) {
                        // The loading row is hidden on every reply, whatever its outcome, so it
                        // does not stay on screen after the call ends.
                        linProgress.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null) {
                            String res = response.body().getResponse();
                            String msg = response.body().getMessage();
                            // The outcome is chosen from the body's response text and, for errors,
                            // its message; both comparisons are exact and case-sensitive.
                            if (res.equals("Success")) {
                                productsList = response.body().getProducts();
                                setProducts();

                            } else if (res.equals("Error") && msg.equals("Agent Not Found")) {
                                userData.logout();
                                Intent intent = new Intent(RequestProducts.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(RequestProducts.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An HTTP error code or an empty body lands here with a generic retry
                            // message.
                            Toast.makeText(RequestProducts.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<ModelProducts> call, Throwable t) {
                        linProgress.setVisibility(View.GONE);
                        // Transport failures are split by type: timeouts, ServerError and
                        // everything else each get their own message.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(RequestProducts.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                        } else if (t instanceof ServerError) {
                            Toast.makeText(RequestProducts.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(RequestProducts.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void setProducts() {
        // The adapter receives this activity as its callback target, which is how row taps reach
        // sendRequest.
        AdapterProducts adapterProducts = new AdapterProducts(this, productsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterProducts);
    }

    @Override
    public void sendRequest(String code) {
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            progressDialog = new Progress(this);
            progressDialog.showProgress(false);
            requestProduct(code);
        } else

            Toast.makeText(this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
    }

    private void requestProduct(String Code) {
        Service.getService()
                .creatRetrofite()
                .requestProduct(token, userID, Code)
                .enqueue(new Callback<PayBill>() {
                    @Override
                    public void onResponse(Call<PayBill> call, Response<PayBill> response) {
                        progressDialog.hideProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            String res = response.body().getResponse();
                            String msg = response.body().getMessage();
                            // A successful request shows a confirmation toast and returns to Home,
                            // clearing this screen from the stack.
                            if (res.equals("Success")) {
                                Toast.makeText(RequestProducts.this, getResources().getString(R.string.sendReqSuccess), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(RequestProducts.this, Home.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if (res.equals("Error") && msg.equals("Agent Not Found")) {
                                userData.logout();
                                Intent intent = new Intent(RequestProducts.this, Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toast.makeText(RequestProducts.this, msg, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(RequestProducts.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<PayBill> call, Throwable t) {
                        progressDialog.hideProgress();
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(RequestProducts.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();

                        } else if (t instanceof ServerError) {
                            Toast.makeText(RequestProducts.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(RequestProducts.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();

                        }
                    }
                });
    }

}

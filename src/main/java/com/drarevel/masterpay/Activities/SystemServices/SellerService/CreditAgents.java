/*
 * Lists the signed-in user's agents with their credit in a RecyclerView. onCreate finds the views
 * and, if the device is online, shows a spinner dialog and starts getAgentsCredit, which keeps the
 * Call in a field. onDestroy cancels that call and dismisses the dialog, so neither outlives the
 * activity. The response callback closes the dialog. For a "Done" response it either shows a
 * no-credit toast for an empty list or attaches an AdapterCreditAgent with a vertical layout;
 * other responses show the server's message or a retry toast. onFailure returns early for a
 * cancelled call, so nothing touches a destroyed screen.
 */
package com.drarevel.masterpay.Activities.SystemServices.SellerService;

import android.app.ProgressDialog;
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
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.AdapterCreditAgent;
import com.drarevel.masterpay.Model.SystemServices.AgentsCredit.ModelAgentsCredit;
import com.drarevel.masterpay.Model.SystemServices.AgentsCredit.MyAgentsCredit;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditAgents extends BaseActivity {

    private TextView textTitle;
    private LinearLayout back;
    private RecyclerView recyclerView;
    private AdapterCreditAgent adapter_agent;
    /**
     * Created only when the device is online at start, so it can be null in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled from the "Done" response and handed to the adapter.
     */
    private ArrayList<MyAgentsCredit> listAgentsCredit;
    private String userID,token;
    /**
     * Kept so onDestroy can cancel a request still in flight; null if the device was offline at
     * start.
     */
    private Call<ModelAgentsCredit> agentsCreditCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_agents);
        init();
        onClick();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report the call to onFailure as cancelled, which the callback
        // ignores. Dismissing a showing dialog keeps its window from outliving the activity.
        if (agentsCreditCall != null)
            agentsCreditCall.cancel();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    private void init() {
        textTitle=findViewById(R.id.titleToolbar);
        back=findViewById(R.id.back);
        recyclerView=findViewById(R.id.recycle_credit_agent);

        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.credit_agent));
        getUserData();

        // If the device is offline at start, no request is sent and no dialog is shown; the list
        // stays empty and nothing on this screen retries.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()){
            progressDialog=new ProgressDialog(CreditAgents.this);
            progressDialog.setMessage(getResources().getString(R.string.wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            getAgentsCredit();
        }

        else {
            Toast.makeText(CreditAgents.this,getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
        }

    }

    private void getUserData() {
        UserData userData = new UserData(this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(CreditAgents.this, Home.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }

    private void getAgentsCredit() {
        // Stored before enqueue so onDestroy can reach it at any point after this line.
        agentsCreditCall = Service.getService().creatRetrofite().getAgentCredits(userID,token);
        agentsCreditCall.enqueue(new Callback<ModelAgentsCredit>() {
                    @Override
                    public void onResponse(Call<ModelAgentsCredit> call, Response<ModelAgentsCredit> response) {
                        // Dismissed before any checks so every response branch leaves the dialog
                        // closed.
                        progressDialog.dismiss();
                        if (response.isSuccessful()&& response.body()!=null){
                            String respo=response.body().getResponse();
                            String message=response.body().getMessage();

                            // "Done" is the success value; any other response string leads to a
                            // toast with the server's message.
                            if (respo.equals("Done")){
                                listAgentsCredit = response.body().getMyAgentsCredit();

                                // An empty list shows a toast and leaves the RecyclerView without
                                // an adapter.
                                if (listAgentsCredit.size()==0){

                                    Toast.makeText(CreditAgents.this,getResources().getString(R.string.not_credit),Toast.LENGTH_SHORT).show();
                                }

                                else {

                                    adapter_agent = new AdapterCreditAgent(CreditAgents.this, listAgentsCredit);
                                    // Vertical and not reversed, so items appear in the order the
                                    // server returned them.
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CreditAgents.this, RecyclerView.VERTICAL, false);
                                    recyclerView.setLayoutManager(linearLayoutManager);
                                    recyclerView.setAdapter(adapter_agent);
                                }
                            }
                            else
                                Toast.makeText(CreditAgents.this,message,Toast.LENGTH_LONG).show();

                        }else {
                            // Covers a non-2xx response or an empty body.
                            Toast.makeText(CreditAgents.this,getResources().getString(R.string.pleaseTryagain),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelAgentsCredit> call, Throwable t) {
                        // A cancelled call comes from onDestroy; returning here skips the dialog
                        // and toasts once the activity is gone.
                        if (call.isCanceled())
                            return;
                        progressDialog.dismiss();
                        if (t instanceof SocketTimeoutException)
                            Toast.makeText(CreditAgents.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                        else if (t instanceof ServerError)
                            Toast.makeText(CreditAgents.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(CreditAgents.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                    }
                });
    }
}

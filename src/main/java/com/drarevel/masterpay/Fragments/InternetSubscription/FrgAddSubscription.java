/*
 * Fetches the user's subscription list with getSubscription and shows it in a vertical
 * RecyclerView through AdapterSubscription. The request starts once, while the view is built, and
 * only if AppStatus reports the device online; otherwise a toast is shown and the list stays
 * empty. A "Success" reply with items fills the list and reveals the header text. An empty list or
 * an unexpected reply shows a toast. Two exact error messages log the user out and open Login. The
 * back button opens Home directly and makes no call back to the host.
 */
package com.drarevel.masterpay.Fragments.InternetSubscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.AdapterSubscription;
import com.drarevel.masterpay.Model.Subscription.Data;
import com.drarevel.masterpay.Model.Subscription.Subscription;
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

public class FrgAddSubscription extends Fragment  {

    /**
     * text_title1 is the list header; it is made visible only once items arrive.
     */
    private TextView textTitle,text_title1;
    private LinearLayout back;
    private RecyclerView recyclerView;
    private String token,userID;
    private Progress progressDialog;
    private UserData userData;

    //-----------------------------------------------------------------------------------------------------------------
    public FrgAddSubscription() {}
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frg_add_subscription,container,false);
        init(v);
        onClick();
        return v ;
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void init(View v){

        textTitle = v.findViewById(R.id.titleToolbar);
        back = v.findViewById(R.id.back);
        recyclerView = v.findViewById(R.id.recycle_subscription);
        text_title1 = v.findViewById(R.id.text_title1);

        assign();
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void assign() {

        textTitle.setText(getResources().getString(R.string.add_subscription));

        // Credentials are loaded before the request because getSubscribe sends them.
        getUserData();

        // The progress dialog is created only on this online path, and before the call is
        // enqueued, so the callbacks below always find it set.
        if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {

            progressDialog = new Progress(getActivity()) ;
            progressDialog.showProgress(true);
            getSubscribe() ;

        } else {
            Toast.makeText(getActivity(),getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void getUserData(){

        userData = new UserData(getActivity());

        token = userData.getToken();
        userID = userData.getUserID();
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void onClick(){

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves for Home by starting it with clear-top and clear-task flags, without
                // any host callback.
                Intent intent = new Intent(getActivity(), Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void getSubscribe() {

        // Only the stored user ID and token are sent; no fragment argument narrows the list.
        Call<Subscription> call = Service.getService().creatRetrofite().getSubscription(userID, token);

        call.enqueue(new Callback<Subscription>() {
            @Override
            public void onResponse(Call<Subscription> call, Response<Subscription> response) {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }

                progressDialog.hideProgress();

                // An unsuccessful HTTP status or a missing body is reported as no internet.
                if (response.isSuccessful() && response.body() != null) {

                    String res = response.body().getResponse();
                    String message = response.body().getMessage();

                    if (res.equals("Success")) {

                        ArrayList<Data> data = response.body().getData() ;
                        // Zero items shows no_provider and leaves the list and the header
                        // untouched. A non-empty list is bound through setData.
                        if (data.size() == 0){

                            Toast.makeText(getActivity(),getResources().getString(R.string.no_provider),Toast.LENGTH_SHORT).show();

                        }else {

                            setData(data);
                        }

                    } else if (res.equals("Error")) {

                        // These messages are compared exactly, and each ends in one trailing
                        // space. Any other "Error" message matches neither, so the user sees
                        // nothing beyond the closed progress dialog.
                        if (message.equals("Agent Not Found ") || message.equals("Invalied Secret Key , Try Again Later ")) {

                            userData.logout();

                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    } else {
                        // A response value other than "Success" or "Error" shows the server's
                        // message.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Subscription> call, Throwable t) {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }

                progressDialog.hideProgress();
                // The failure toast depends on the throwable's type: a timeout gives notConnect, a
                // Volley ServerError gives err_try, and anything else gives try_again.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                } else if (t instanceof ServerError) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void setData(ArrayList<Data> data){

        AdapterSubscription adapter = new AdapterSubscription(getActivity(),data);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The header is shown only after a non-empty list has been bound.
        text_title1.setVisibility(View.VISIBLE);
    }
}

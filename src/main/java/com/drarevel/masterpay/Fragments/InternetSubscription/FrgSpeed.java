/*
 * Lists the speed options for one subscription and shows them in a vertical RecyclerView through
 * AdapterSpeed. The subscription ID arrives in the "id_sub" argument and is sent to getSpeed with
 * the stored user ID and token. The request runs once during view creation, and only when
 * AppStatus reports the device online. Replies that arrive after the fragment is detached are
 * ignored. The toolbar back button and the hardware back key both call
 * Interface_BackSpeed.backSpeed, so the host must register through setListener before either is
 * used; nothing in this class sets the listener itself.
 */
package com.drarevel.masterpay.Fragments.InternetSubscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.drarevel.masterpay.Adapter.AdapterSpeed;
import com.drarevel.masterpay.Model.Speed.Data;
import com.drarevel.masterpay.Model.Speed.Speed;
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

public class FrgSpeed extends Fragment  {

    private TextView textTitle , text_title2;
    private LinearLayout back;
    private RecyclerView recyclerView;
    private String speedID, token, userID;
    private Progress progressDialog;
    /**
     * Set only through setListener, and null until the host calls it.
     */
    private Interface_BackSpeed interfaceBackSpeed ;
    private UserData userData ;

    //-----------------------------------------------------------------------------------------------------------------
    public FrgSpeed() {}
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frg_speed,container,false);
        init(v);
        onClick();
        return v ;
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void init(View v){

        textTitle = v.findViewById(R.id.titleToolbar);
        back = v.findViewById(R.id.back);
        recyclerView = v.findViewById(R.id.recycle_speed);
        text_title2 = v.findViewById(R.id.text_title2);

        assign();
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void assign() {

        textTitle.setText(getResources().getString(R.string.add_subscription));

        if(getArguments() != null) {
            // Without arguments, speedID stays null and is passed as it is to both the request and
            // the adapter.
            speedID = getArguments().getString("id_sub");
        }

        getUserData();

        // The progress dialog exists only on this online path and is created before the call, so
        // the callbacks can hide it.
        if (AppStatus.getInstance(getActivity().getApplicationContext()).isOnline()) {

            progressDialog = new Progress(getActivity()) ;
            progressDialog.showProgress(true);
            getSpeed();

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
                // Delegates to the host; a listener that was never set makes this throw
                // NullPointerException.
                interfaceBackSpeed.backSpeed();
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void getSpeed(){

        // Argument order is subscription ID, then user ID, then token.
        Call<Speed> call = Service.getService().creatRetrofite().getSpeed(speedID,userID,token);
        call.enqueue(new Callback<Speed>() {
            @Override
            public void onResponse(Call<Speed> call, Response<Speed> response) {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }

                progressDialog.hideProgress();

                // An unsuccessful HTTP status or a missing body is reported as no internet.
                if (response.isSuccessful() && response.body() != null){

                    String res = response.body().getResponse();
                    String message = response.body().getMessage();

                    if (res.equals("Success")){

                      ArrayList<Data> data = response.body().getData() ;
                      // Zero items shows no_speed and leaves the list empty and text_title2
                      // unchanged.
                      if (data.size() == 0){

                          Toast.makeText(getActivity(),getResources().getString(R.string.no_speed),Toast.LENGTH_SHORT).show();

                      }else {

                          setData(data);
                      }

                    }else if (res.equals("Error")){

                        // Exact comparison, and each string ends in one trailing space. A
                        // different "Error" message shows nothing.
                        if (message.equals("Agent Not Found ") || message.equals("Invalied Secret Key , Try Again Later ")){

                            userData.logout();

                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    }else {

                        // Any other response value shows the server's message.
                        Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notConnect_internet), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Speed> call, Throwable t) {
                // A reply that comes after the user left finds this fragment detached: dropped.
                if (!isAdded()) {
                    return;
                }

                progressDialog.hideProgress();
                // The toast depends on the throwable's type: a timeout gives notConnect, a
                // ServerError gives err_try, and anything else gives try_again.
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
    private void setData(ArrayList<Data> listData){

        // speedID is handed to the adapter along with the rows, so the adapter keeps the
        // subscription ID the list was fetched for.
        AdapterSpeed adapter = new AdapterSpeed(getActivity(),listData,speedID);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The header is shown only after a non-empty list is bound.
        text_title2.setVisibility(View.VISIBLE);
    }
    //-----------------------------------------------------------------------------------------------------------------
    public interface Interface_BackSpeed {
        /**
         * Implemented by the host; backSpeed is how the host reacts to both the toolbar button and
         * the hardware back key.
         */
        void backSpeed();
    }
    //-----------------------------------------------------------------------------------------------------------------
    public void setListener(Interface_BackSpeed listener){
        // Must be called before the view can be used, since both back handlers call the listener
        // without a null check.
        interfaceBackSpeed = listener ;
    }
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        // Runs on every resume, so the key listener is reinstalled on the root view each time.
        super.onResume();

        // With no view there is nothing to attach the listener to.
        if (getView() == null){
            return;
        }

        // The root view must be focusable in touch mode and must hold focus; otherwise key events
        // go to another view and this listener never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is consumed, returning true so the event goes no
                // further. The key-down and every other key return false and pass through.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ){

                    interfaceBackSpeed.backSpeed();
                    return true;
                }
                return false;
            }
        });
    }

}

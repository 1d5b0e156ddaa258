/*
 * Collects the details for a new internet subscription and sends them to the server through
 * addSubscription. The provider ID, package ID and price come from the fragment arguments, and the
 * user ID and token come from UserData; all of these are set once while the view is built. The six
 * text fields are read afresh on each tap of the send button. A "Done" reply opens Home, two exact
 * error messages log the user out and open Login, and every other outcome shows a toast and makes
 * the button clickable again. The host activity must implement Interface_back_subscribe, because
 * the back button is routed through it.
 */
package com.drarevel.masterpay.Fragments.InternetSubscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.Authorization.Login;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Model.BillsPayment.PayBill;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrgAddNewSubscription extends Fragment {

    private TextView textTitle ;
    private LinearLayout back ;
    /**
     * Input fields bound in init. Price is filled from the arguments; the others are typed by the
     * user.
     */
    private EditText address,gov,telephone,mob,owner,price,agent ;
    private Button done ;
    /**
     * The two IDs come from the arguments and stay null without them. The txt_ strings other than
     * txt_price are snapshots taken by getData on each tap, and add() sends those snapshots.
     */
    private String ServiecProviderId , ServicePackageId , token , userID ,
            txt_address,txt_gov,txt_phone,txt_mob,txt_owner,txt_price,txt_agent ;
    private Progress progressDialog ;
    private UserData userData ;
    private Interface_back_subscribe back_subscribe ;

    //-----------------------------------------------------------------------------------------------------------------
    public FrgAddNewSubscription() {}
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.frg_add_new_subscription,container,false) ;
        init(v);
        // The host activity is cast to the callback type, so a host that does not implement
        // Interface_back_subscribe throws ClassCastException while the view is being created.
        FrgAddNewSubscription.this.setListner((FrgAddNewSubscription.Interface_back_subscribe)getActivity());
        onClick();
        return v ;
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void init(View v){

        textTitle = v.findViewById(R.id.titleToolbar);
        back = v.findViewById(R.id.back);
        address = v.findViewById(R.id.add_sub);
        gov = v.findViewById(R.id.gov_sub);
        telephone = v.findViewById(R.id.num_sub);
        mob = v.findViewById(R.id.mob_sub);
        owner = v.findViewById(R.id.owner_sub);
        price = v.findViewById(R.id.price_sub);
        agent = v.findViewById(R.id.agent_sub);
        done = v.findViewById(R.id.send_new_sub);

        // assign must run after every view is found, since it writes to textTitle and price.
        assign();
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void assign() {

        textTitle.setText(getResources().getString(R.string.add_subscription));

        if(getArguments() != null) {

            ServiecProviderId = getArguments().getString("ServiecProviderId") ;
            ServicePackageId = getArguments().getString("ServicePackageId") ;
            txt_price = getArguments().getString("price");
        }

        price.setText(txt_price);
        // Token and user ID are loaded here, before onClick installs any listener, so they are
        // already set when add() runs.
        getUserData();
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void getUserData(){

        userData = new UserData(getActivity());

        token = userData.getToken();
        userID = userData.getUserID();
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void onClick(){

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // The fields must be read before the check below: until the first getData call the
               // txt_ strings are null, and the equals calls would throw.
               getData();

                // All six typed fields must be non-empty, and price is not checked. For example, a
                // form with every field filled but mob left blank shows the fill_all_f toast and
                // sends nothing. Input made only of spaces counts as filled.
                if (!txt_agent.equals("") && !txt_mob.equals("") && !txt_address.equals("") && !txt_owner.equals("") &&
                        !txt_gov.equals("") && !txt_phone.equals("")){

                    // Disabling the button stops a second submit while the request is pending.
                    // Each failure path below makes the button clickable again. The "Done" and
                    // logout paths leave it disabled because they move to another screen.
                    done.setClickable(false);
                    progressDialog = new Progress(getActivity()) ;
                    progressDialog.showProgress(false);

                    add() ;

                }else {

                    Toast.makeText(getActivity(),getResources().getString(R.string.fill_all_f),Toast.LENGTH_SHORT).show();
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_subscribe.back_subscripe();
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void getData(){

        txt_address = address.getText().toString();
        txt_gov = gov.getText().toString();
        txt_owner = owner.getText().toString();
        txt_mob = mob.getText().toString();
        txt_phone = telephone.getText().toString();
        txt_agent = agent.getText().toString();
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void add() {

        // Values go in the order the service method declares them, and the two final values are
        // sent as empty strings.
        Call<PayBill> call = Service.getService().creatRetrofite().addSubscription(userID ,token ,txt_agent,
                ServiecProviderId,ServicePackageId,txt_owner,txt_gov,txt_mob,txt_address,txt_phone,"","");

        call.enqueue(new Callback<PayBill>() {
            @Override
            public void onResponse(Call<PayBill> call, Response<PayBill> response) {

                // The progress dialog is closed first, so it is hidden whichever branch follows.
                progressDialog.hideProgress();
                // An unsuccessful HTTP status or an empty body is reported as a connection
                // problem.
                if (response.isSuccessful() && response.body() != null){

                    String res = response.body().getResponse();
                    String message = response.body().getMessage();

                    if (res.equals("Done")){

                        Toast.makeText(getActivity(),getResources().getString(R.string.done_add_subscribe),
                                Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(getActivity(), Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        progressDialog.hideProgress();

                    }else if (res.equals("Error")){

                        // These two messages are matched exactly, with no trailing spaces. A match
                        // calls userData.logout() and restarts the app at Login.
                        if (message.equals("Agent Not Found") || message.equals("Invalied Secret Key , Try Again Later")){

                            userData.logout();

                            Intent intent = new Intent(getActivity(), Login.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else {
                            // Any other error shows the server's message and allows another attempt.
                            done.setClickable(true);
                            Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                        }

                    }else {

                        // A response value other than "Done" or "Error" is handled like a plain
                        // error: the button is re-enabled and the server message is shown.
                        done.setClickable(true);
                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                    }

                }else {
                    done.setClickable(true);
                    Toast.makeText(getActivity(),getResources().getString(R.string.notConnect_internet),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PayBill> call, Throwable t) {

                // Runs when no HTTP response arrives. The toast depends on the throwable's type: a
                // timeout gives notConnect, and anything unmatched gives try_again.
                progressDialog.hideProgress();
                done.setClickable(true);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(),getResources().getString(R.string.notConnect),Toast.LENGTH_LONG).show();
                }else if (t instanceof ServerError) {
                    Toast.makeText(getActivity(),getResources().getString(R.string.err_try),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(),getResources().getString(R.string.try_again),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    //-----------------------------------------------------------------------------------------------------------------
    public interface Interface_back_subscribe {
        void back_subscripe();
    }
    //-----------------------------------------------------------------------------------------------------------------
    public void setListner(Interface_back_subscribe listener){
        back_subscribe = listener ;
    }
}

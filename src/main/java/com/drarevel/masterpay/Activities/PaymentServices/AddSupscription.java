/*
 * Hosts the internet-subscription flow in one frame, swapping between three fragments: the
 * subscription list, the speed list and the new-subscription form. Selections arrive through
 * adapter callbacks and go forward as Bundle arguments. The back callbacks step one screen back.
 * Each fragment is created once and reused, so every visit replaces its arguments.
 */
package com.drarevel.masterpay.Activities.PaymentServices;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Adapter.AdapterSpeed;
import com.drarevel.masterpay.Adapter.AdapterSubscription;
import com.drarevel.masterpay.Fragments.InternetSubscription.FrgAddNewSubscription;
import com.drarevel.masterpay.Fragments.InternetSubscription.FrgAddSubscription;
import com.drarevel.masterpay.Fragments.InternetSubscription.FrgSpeed;
import com.drarevel.masterpay.R;

public class AddSupscription extends BaseActivity implements AdapterSubscription.Interface_goNext, AdapterSpeed.Click_Speed,
        FrgSpeed.Interface_BackSpeed, FrgAddNewSubscription.Interface_back_subscribe {
    private FrgAddSubscription addSubscription;
    private FrgSpeed frgSpeed;
    private FrgAddNewSubscription frg_add_new_subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_supscription);
        init();
    }
     // fragment add subscription
    private void init() {
        addSubscription = new FrgAddSubscription();
        frgSpeed = new FrgSpeed();
        frg_add_new_subscription = new FrgAddNewSubscription();

        // Only the speed and new-subscription fragments get this activity as their back listener.
        // The first screen has no back callback here.
        frgSpeed.setListener(this);
        frg_add_new_subscription.setListner(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameAddSubscrip, addSubscription);
        // The transactions are never added to the back stack, so moving between these screens
        // depends only on the callbacks below.
        transaction.commit();

    }
    // interface on click fragment Speed
    @Override
    public void clickItem(String id_sub) {
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        bundle.putString("id_sub", id_sub);
        // setArguments replaces the Bundle each time, so the speed screen always sees the most
        // recently chosen id_sub.
        frgSpeed.setArguments(bundle);
        transaction.replace(R.id.frameAddSubscrip, frgSpeed);
        transaction.commit();
    }

    // interface on click fragment add Subscription
    @Override
    public void click_item(String ServiecProviderId, String ServicePackageId ,String price) {
        Bundle bundle = new Bundle();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        bundle.putString("ServiecProviderId", ServiecProviderId);
        bundle.putString("ServicePackageId", ServicePackageId);
        bundle.putString("price" , price);
        // The three values are read back by FrgAddNewSubscription under these exact keys,
        // including the spelling "ServiecProviderId".
        frg_add_new_subscription.setArguments(bundle);
        transaction.replace(R.id.frameAddSubscrip, frg_add_new_subscription);
        transaction.commit();

    }

    @Override
    public void backSpeed() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameAddSubscrip, addSubscription);
        transaction.commit();
    }

    @Override
    public void back_subscripe() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Going back from the form re-shows the same frgSpeed instance, whose arguments still hold
        // the last id_sub.
        transaction.replace(R.id.frameAddSubscrip, frgSpeed);
        transaction.commit();
    }
}

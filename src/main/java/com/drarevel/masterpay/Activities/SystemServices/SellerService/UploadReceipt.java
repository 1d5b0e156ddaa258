/*
 * Lets a seller submit a payment receipt: on open it fetches the user's bank list into a spinner,
 * the user picks a bank, enters order number, name and amount, and attaches a PNG or JPEG from a
 * content picker. onCreate runs init, which binds the views and, through assign, loads the stored
 * token and user ID and starts the bank request; then onCreate wires the listeners. The picked
 * image is held as a string in receipt_image and the selected bank's ID in bankID. Both go with
 * the form text into uploadReceipt, which returns to Home when the server answers with a saved
 * status.
 */
package com.drarevel.masterpay.Activities.SystemServices.SellerService;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Adapter.CustomSpinnerAdapter;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt.ModelBankName;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt.ModelBanks;
import com.drarevel.masterpay.Model.SystemServices.UploadReciept.UploadReceipt.ModelUploadReciept;
import com.drarevel.masterpay.Network.Service;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.AppStatus;
import com.drarevel.masterpay.Utils.Progress;
import com.drarevel.masterpay.Utils.UserData;
import com.drarevel.masterpay.Utils.UtilsFunctions;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadReceipt extends BaseActivity {

    /**
     * Encoded form of the picked receipt image; the empty string means no image has been attached
     * yet, which the done handler checks before uploading.
     */
    private String receipt_image = "";

    private UserData userData;
    private EditText orderRec, valueReceipt, name;
    private Progress progressDialog;
    private TextView textTitle;
    private Spinner spinnerBanks;
    private ImageView imageReceipt, uploadImage;
    private LinearLayout back, upload;
    private String Name, OrderNo, Amount, token, userID;
    private Button done;
    /**
     * ID of the bank at the spinner's selected position; it stays 0 until the spinner reports a
     * selection and is sent as text, so with no selection the request carries "0".
     */
    private int bankID;
    /**
     * Banks as returned by the server, kept in the same order as listStringBank so a spinner
     * position indexes straight into this list.
     */
    private List<ModelBankName> arrBank;
    private ArrayList<String> listStringBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_receipt);


        // init must run before onClick, because onClick attaches listeners to the views that init
        // looks up.
        init();



        onClick();
    }

    private void init() {

        spinnerBanks = findViewById(R.id.spinnerBank);

        uploadImage = findViewById(R.id.uploadImage);
        valueReceipt = findViewById(R.id.value_receipt);
        done = findViewById(R.id.done_upload);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        imageReceipt = findViewById(R.id.imageReceipt);
        orderRec = findViewById(R.id.orderNo_receipt);
        name = findViewById(R.id.name_receipt);
        upload = findViewById(R.id.upload);

        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.upload_receipts));
        // The token and user ID must be read before getBanks, which puts them into its request.
        getUserData();
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {// on network
            // show progress
            progressDialog = new Progress(UploadReceipt.this);
            progressDialog.showProgress(false);
            getBanks();

        }else{ // off network
            Toast.makeText(UploadReceipt.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
        }

    }

    private void getUserData() {
        userData = new UserData(UploadReceipt.this);
        token = userData.getToken();
        userID = userData.getUserID();
    }

    private void onClick() {

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline()) {// on network

                        OrderNo = orderRec.getText().toString();
                        Name = name.getText().toString();
                        Amount = valueReceipt.getText().toString();

                        // Texts are compared as entered, without trimming, so a field holding only
                        // spaces counts as filled.
                        if (!OrderNo.equals("") && !Amount.equals("") && !Name.equals("")) {

                            if (receipt_image.equals("")) {
                                Toast.makeText(UploadReceipt.this, getResources().getString(R.string.addimage), Toast.LENGTH_LONG).show();

                            } else {
                                // the screen may have opened offline, so the progress was never created
                                if (progressDialog == null) {
                                    progressDialog = new Progress(UploadReceipt.this);
                                }
                                // show progress
                                done.setClickable(false);
                                // The button was made unclickable just above so repeated taps
                                // cannot send the receipt twice; every failure path in
                                // uploadReceipt makes it clickable again, while the success path
                                // leaves it off because the screen is left for Home.
                                progressDialog.showProgress(false);
                                uploadReceipt();
                            }

                        } else {
                            Toast.makeText(UploadReceipt.this, getResources().getString(R.string.fill_all_f), Toast.LENGTH_LONG).show();
                        }


                }else{ // off network
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.notConnect_internet), Toast.LENGTH_LONG).show();
                }
            }
        });



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns to Home with clear-top and clear-task flags rather than simply finishing
                // this screen.
                Intent intent = new Intent(UploadReceipt.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 is what onActivityResult matches to recognise the picker's reply,
                // so the two values must stay equal.
                startActivityForResult(intent, 1);
            }
        });

        spinnerBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps directly to arrBank because the adapter was built from names in
                // arrBank's order, and the spinner only has items after getBanks sets that
                // adapter.
                bankID = arrBank.get(i).getID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void getBanks() {

        // The request body is a one-element list holding the user ID and token.
        ModelBanks para = new ModelBanks();
        para.setId(userID);
        para.setTooken(token);
        List<ModelBanks> param = new ArrayList<>();
        param.add(para);

        Call<List<ModelBankName>> call = Service.getService().creatRetrofite().getBanks(param);
        call.enqueue(new Callback<List<ModelBankName>>() {
            @Override
            public void onResponse(Call<List<ModelBankName>> call, Response<List<ModelBankName>> response) {
                progressDialog.hideProgress();
                // A non-2xx status or an empty body both fall to the retry toast and leave the
                // spinner without items.
                if (response.isSuccessful() && response.body()!= null) {

                    arrBank = response.body();

                    listStringBank = new ArrayList<>();
                    // Names are copied in order so that listStringBank.get(i) and arrBank.get(i)
                    // describe the same bank.
                    for (int i = 0; i < arrBank.size(); i++) {
                        listStringBank.add(response.body().get(i).getBankName());
                    }


                    CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(UploadReceipt.this
                            , listStringBank);
                    spinnerBanks.setAdapter(adapter);
                    progressDialog.hideProgress();
                } else {
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<List<ModelBankName>> call, Throwable t) {
                progressDialog.hideProgress();
                // Failures are sorted by type: a socket timeout gets the connection message, a
                // Volley ServerError the error message, and anything else the generic retry
                // message.
                if (t instanceof SocketTimeoutException){
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if (t instanceof ServerError){
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void uploadReceipt() {

        // Sends the form fields, the encoded image and the bank ID as a string; with bankID 7 the
        // last argument is "7".
        Call<ModelUploadReciept> call = Service.getService().creatRetrofite().uploadReceipt(userID, token,
                Amount, Name, receipt_image, OrderNo, "" + bankID);

        call.enqueue(new Callback<ModelUploadReciept>() {
            @Override
            public void onResponse(Call<ModelUploadReciept> call, Response<ModelUploadReciept> response) {
                progressDialog.hideProgress();

                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getStatus();

                    // Only the exact spellings "saved" and "Saved" count as success; any other
                    // status string is shown to the user as-is, so "SAVED" would be displayed
                    // rather than accepted.
                    if (status.equals("saved") || status.equals("Saved")) {
                        Toast.makeText(UploadReceipt.this, getResources().getString(R.string.doneUpload), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(UploadReceipt.this, Home.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        done.setClickable(true);
                        Toast.makeText(UploadReceipt.this, status, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    done.setClickable(true);
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.pleaseTryagain), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ModelUploadReciept> call, Throwable t) {
                progressDialog.hideProgress();
                // Re-enables the button so the user can retry after a network failure.
                done.setClickable(true);

                if (t instanceof SocketTimeoutException){
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.notConnect), Toast.LENGTH_LONG).show();
                }else if (t instanceof ServerError){
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.err_try), Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(UploadReceipt.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful reply to the picker request is handled; a cancelled pick leaves any
        // earlier preview and receipt_image untouched.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            if (data == null) return;

            Uri uri = data.getData();

            String type;
            String mimeType = getContentResolver().getType(uri);
            // A null MIME type becomes the empty string, which matches none of the accepted types
            // and so ends in the confirmImage toast; lower-casing makes "image/JPEG" pass as
            // "image/jpeg".
            type = mimeType == null ? "" : mimeType.toLowerCase();
            // Substring checks accept image/png, image/jpeg and image/jpg; types such as
            // image/webp or image/gif are rejected.
            if (type.contains("png") || type.contains("jpeg") || type.contains("jpg")) {
                try {
                    // If the bitmap cannot be read, the IOException is only logged and the preview
                    // and receipt_image keep their earlier state.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                    imageReceipt.setVisibility(View.VISIBLE);
                    uploadImage.setVisibility(View.GONE);
                    imageReceipt.setImageBitmap(bitmap);

                    // receipt_image is set last, so it is only filled once the preview shows the
                    // same bitmap.
                    receipt_image = new UtilsFunctions().imageToString(bitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(this, getResources().getString(R.string.confirmImage), Toast.LENGTH_LONG).show();

            }
        }
    }
}

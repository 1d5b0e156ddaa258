/*
 * Shows a menu of tuition-expense payment services as cards, hides the cards whose stored
 * privilege is marked off, and sends each tap to the next screen. onCreate sets the layout, and
 * then init binds the views. init calls assign, which sets the title and runs getPrivileges. Only
 * after that does onClick attach listeners, so every field must already be bound. Five cards open
 * InquiryExpenses with a "serviceID" and a "serviceName" extra. The university and absence cards
 * open their own category screens, and back returns to Home.
 */
package com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.drarevel.masterpay.Activities.BaseActivity;
import com.drarevel.masterpay.Activities.Home;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.ExhaustionAbsence.ExhaustionAbsenceCategory;
import com.drarevel.masterpay.Activities.PaymentServices.TuitionExpenses.UniversityExpenses.UniversityExpensesCategory;
import com.drarevel.masterpay.R;
import com.drarevel.masterpay.Utils.Privilege;
import com.drarevel.masterpay.Utils.Progress;

import java.util.ArrayList;

public class CategoryTuitionExpenses extends BaseActivity {

    private TextView textTitle;
    private LinearLayout back;
    /**
     * Seven service cards. getPrivileges hides each one by its service ID, and each has its own
     * listener in onClick.
     */
    private CardView cardScholastic,cardExamFees,universityExpenses,cardExhaustionAbsence,Fee_enrollment_teachers,
            japanese_school_achievement,payExpenseOraman;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because findViewById only searches the inflated
        // content view.
        setContentView(R.layout.activity_category_scholastic_expenses);
        init();
        // Listeners are attached after init, since each listener call dereferences a field that
        // init fills.
        onClick();
    }

    private void init() {
        cardScholastic = findViewById(R.id.TheMinistryofEducation);
        textTitle = findViewById(R.id.titleToolbar);
        back = findViewById(R.id.back);
        cardExamFees = findViewById(R.id.ExamFee);
        universityExpenses = findViewById(R.id.universityExpenses);
        cardExhaustionAbsence = findViewById(R.id.exhaustionAbsence);
        Fee_enrollment_teachers = findViewById(R.id.Fee_enrollment_teachers);
        japanese_school_achievement = findViewById(R.id.japanese_school_achievement);
        payExpenseOraman = findViewById(R.id.ormanExpenses);
        // assign runs last in init because getPrivileges calls setVisibility on cards that must
        // already be bound.
        assign();
    }

    private void assign() {
        textTitle.setText(getResources().getString(R.string.ScholasticExpenses));
        getPrivileges();
    }



    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryTuitionExpenses.this, Home.class);
                // With CLEAR_TOP, if Home is already in the back stack, the activities above it
                // are finished rather than a second Home being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardScholastic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryTuitionExpenses.this, InquiryExpenses.class);
                // InquiryExpenses reads this ID to make its request and to pick the payment
                // screen: "217" and "258" lead to PayExpenses, and other IDs lead to PayExpenses2.
                intent.putExtra("serviceID", "217");
                // The display name becomes the toolbar title in InquiryExpenses and is passed on
                // to the payment screen.
                intent.putExtra("serviceName", getResources().getString(R.string.TheMinistryofEducation));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardExamFees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryTuitionExpenses.this, InquiryExpenses.class);
                intent.putExtra("serviceID", "258");
                intent.putExtra("serviceName", getResources().getString(R.string.examFee));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        universityExpenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This card passes no extras, because it leads to a sub-category screen instead of
                // a direct inquiry.
                Intent intent = new Intent(CategoryTuitionExpenses.this, UniversityExpensesCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cardExhaustionAbsence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the university card, this opens a further category screen with no service
                // extras.
                Intent intent = new Intent(CategoryTuitionExpenses.this, ExhaustionAbsenceCategory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        Fee_enrollment_teachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryTuitionExpenses.this, InquiryExpenses.class);
                // Through InquiryExpenses, "360" is routed to PayExpenses2 after a successful
                // inquiry.
                intent.putExtra("serviceID", "360");
                intent.putExtra("serviceName", getResources().getString(R.string.Fee_enrollment_teachers));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        japanese_school_achievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryTuitionExpenses.this, InquiryExpenses.class);
                // Through InquiryExpenses, "361" is also routed to PayExpenses2.
                intent.putExtra("serviceID", "361");
                intent.putExtra("serviceName", getResources().getString(R.string.japanese_school_achievement));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        payExpenseOraman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryTuitionExpenses.this, InquiryExpenses.class);
                // Through InquiryExpenses, "370" is also routed to PayExpenses2.
                intent.putExtra("serviceID", "370");
                intent.putExtra("serviceName", getResources().getString(R.string.payOramnaExpenses));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Each privilege key from Privilege's stored list is looked up in Progress to get a status
     * string. The digits in the key give the service ID, and a card is hidden only when its ID
     * matches and the status is exactly "false".
     */
    private void getPrivileges() {
        Privilege privilege= new Privilege(this);
        Progress progress=new Progress(this);
        ArrayList<String> privileges=privilege.getListFromPreference();

        // Cards are only ever hidden here, never shown again. Keys whose ID is not one of the
        // seven below, or whose status is anything other than "false", leave every card as laid
        // out.
        for (int i = 0; i <privileges.size() ; i++) {
            String status = progress.getString(privileges.get(i));
            // Every non-digit is removed and the remaining digits are joined, so a key like "s217"
            // gives "217", while "a1b217" gives "1217" and matches no card.
            String servicesId=privileges.get(i).replaceAll("[^0-9]", "");
            if (servicesId.equals("217") && status.equals("false")) {
                cardScholastic.setVisibility(View.GONE);
            }else if (servicesId.equals("258") && status.equals("false")) {
                cardExamFees.setVisibility(View.GONE);
            }else if (servicesId.equals("293") && status.equals("false")) {
                // "293" and "322" control the two sub-category cards, even though those cards send
                // no service ID themselves.
                universityExpenses.setVisibility(View.GONE);
            }else if (servicesId.equals("322") && status.equals("false")) {
                cardExhaustionAbsence.setVisibility(View.GONE);
            }else if (servicesId.equals("360") && status.equals("false")) {
                Fee_enrollment_teachers.setVisibility(View.GONE);
            }else if (servicesId.equals("361") && status.equals("false")) {
                japanese_school_achievement.setVisibility(View.GONE);
            }else if (servicesId.equals("370") && status.equals("false")) {
                payExpenseOraman.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows the pro subscription offer, where the user picks a monthly or yearly plan and buys it
 * through BillingV3. onCreate builds the price text from cached pricing values through ProVersion,
 * then asks ProVersion for prices. It then loads subscriptions with a listener that, when it
 * receives true, logs an event and shows the "pro version terminated" message and dialog. The buy
 * button chooses the subscription id from the radio selection.
 */
package com.bralario.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralario.R;
import com.bralario.biling.BillingV3;
import com.bralario.listener.ProVersionControlListener;
import com.bralario.singleton.Cache;
import com.bralario.singleton.Func;
import com.bralario.singleton.NotificationFunc;
import com.bralario.singleton.ProVersion;

@SuppressWarnings("ALL")
public class ProActivity extends AppCompatActivity {
    TextView earnings;

    RadioGroup groupRadio;

    /**
     * Clearing and then checking the clicked button leaves exactly one of the two plans selected.
     * Ids other than monthRadio and yearRadio are ignored.
     */
    public void RadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.monthRadio:

                groupRadio.clearCheck();
                groupRadio.check(view.getId());
                break;
            case R.id.yearRadio:

                groupRadio.clearCheck();
                groupRadio.check(view.getId());
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pro);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.proapp_name);
        setSupportActionBar(toolbar);
        // Assumes the action bar exists, which holds because the toolbar was set as the support
        // action bar just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        groupRadio = (RadioGroup) findViewById(R.id.proRadio);
        groupRadio.clearCheck();
        // Yearly is preselected, so pressing buy without touching the radios buys the yearly plan.
        groupRadio.check(R.id.yearRadio);

        // Pricing values not yet cached read as "" and the discount flag as false. They are passed
        // to textBuild unchanged.
        String priceMonth = Cache.getInstance().getString("pro_month_pricing", "");
        String priceYear = Cache.getInstance().getString("pro_year_pricing", "");
        String currency = Cache.getInstance().getString("pro_pricing_cur", "");
        boolean isDiscount = Cache.getInstance().getBoolean("pro_pricing_discount", false);
        String priceMonthDiscount = Cache.getInstance().getString("pro_monthd_pricing", "");
        String priceYearDiscount = Cache.getInstance().getString("pro_yeard_pricing", "");

        ProVersion.getInstance().textBuild(ProActivity.this, priceMonth, priceYear, currency, isDiscount, priceMonthDiscount, priceYearDiscount, 0);
        // Runs after the cached text is shown, so the screen has price text before this call.
        ProVersion.getInstance().getPricesPro(this);


        final RadioButton radioButtonMonth = (RadioButton) findViewById(R.id.monthRadio);
        final RadioButton radioButtonYear = (RadioButton) findViewById(R.id.yearRadio);

        BillingV3.getInstance().loadSubscriptions(this, getApplicationContext(), false, null, new ProVersionControlListener() {
            @Override
            public void isCheck(boolean isPro) {
                if (isPro) {
                    Func.getInstance().eventLog(getApplicationContext(), "Pro_Terminated");
                    Func.getInstance().message2Build(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mProVersion), getApplicationContext().getResources().getString(R.string.mProVersionTerminated));
                    NotificationFunc.getInstance().proVersionControlDialog(getApplicationContext(), getApplicationContext().getResources().getString(R.string.mProVersionTerminated));
                }
            }
        }, null, null);


        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Monthly only when the month radio is checked; with year checked, or with neither
                // checked, the yearly id is used.
                String SUBSCRIPTION_ID = radioButtonMonth.isChecked() ? BillingV3.getInstance().SUBSCRIPTION_MONTH : BillingV3.getInstance().SUBSCRIPTION_YEAR;
                BillingV3.getInstance().buySubscriptions(ProActivity.this, SUBSCRIPTION_ID, "subs");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This is called when the Home (Up) button is pressed
            // in the action bar.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}

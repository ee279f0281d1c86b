/*
 * Runs a premium subscription screen on top of a billing layer. onCreate builds and initializes
 * the two billing objects only when the billing service is available, and otherwise shows a notice
 * instead. The activity is also the billing listener. In checkSubscription it records whether
 * premium is held. If it is not held and subscriptions are supported, it loads the price and wires
 * the subscribe button to start a purchase. Purchase results come back through the other listener
 * callbacks, and billingHelper is released in onDestroy.
 */
package pelvonix.com.dl.dreamjournalultimate.UI.Sub;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import billing.BillingManager;
import billing.ProductDetails;
import billing.Purchase;
import billing.BillingHelper;
import billing.PremiumCallback;

public class SubActivity extends AppCompatActivity implements BillingManager.BillingListener {

    @BindView(2131297026)
    Button subscribeButton;

    @BindView(2131296418)
    CheckView check1;

    @BindView(2131296419)
    CheckView check2;

    @BindView(2131296420)
    CheckView check3;

    @BindView(2131296898)
    TextView playServicesIssue;

    /**
     * Both billing fields stay null when isServiceAvailable returns false in onCreate; onDestroy
     * guards against that for billingHelper.
     */
    private BillingHelper billingManager;
    BillingManager billingHelper;

    private void initSubscribeButton() {
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics.getInstance(SubActivity.this).logEvent(FirebaseAnalytics.Event.ADD_TO_CART, null);
                startPurchase();
            }
        });
    }

    private void startPurchase() {
        // Uses the same "premium" product id that checkSubscription queries prices for.
        billingHelper.subscribe(this, "premium");
    }

    @Override
    public void checkSubscription() {
        billingManager.checkPremium(billingHelper, new PremiumCallback() {
            @Override
            public void onResult(boolean isPremium) {
                // Premium holders get the button shown with a fixed string and no click listener
                // from this method.
                if (isPremium) {
                    subscribeButton.setVisibility(View.VISIBLE);
                    subscribeButton.setText(2131820590);
                    billingManager.enablePremium();
                } else {
                    billingManager.disablePremium();
                    // When subscriptions are unsupported, premium is disabled but the button is
                    // not shown or wired here.
                    if (billingHelper.isSubscriptionSupported()) {
                        billingHelper.querySubscriptionDetails("premium", new BillingManager.ProductQueryListener() {
                            @Override
                            public void onProductsLoaded(List<ProductDetails> prices) {
                                // A null or empty list leaves the button's existing text;
                                // otherwise the first entry's price text is joined with a string
                                // resource suffix.
                                if (prices != null && prices.size() > 0) {
                                    subscribeButton.setText(prices.get(0).priceText + getString(2131823746));
                                }
                                subscribeButton.setVisibility(View.VISIBLE);
                                // This is the only place the click listener is set, so a purchase
                                // can start only after a successful price query, even an empty
                                // one.
                                initSubscribeButton();
                                FirebaseAnalytics.getInstance(SubActivity.this).logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, null);
                            }

                            @Override
                            public void onQueryError(String error) {
                                // On a query error the button is neither shown nor wired.
                                FirebaseCrashlytics.getInstance().log("BILLING_ERROR WHEN INIT " + error);
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    public void onPurchased(String sku, Purchase p) {
        Log.d("subPurchased", p.purchaseToken);
        Toast.makeText(this, "Purchase Successful", Toast.LENGTH_LONG).show();
        subscribeButton.setText(2131820591);
        // Passes the purchase token to billingManager for storage after the UI is updated.
        billingManager.savePurchase(p.purchaseToken);
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.PURCHASE, null);
    }

    @Override
    public void onPurchaseError(int responseCode, Throwable error) {
        // With a null error nothing is logged or recorded, but the user still sees the failure
        // toast.
        if (error != null) {
            FirebaseCrashlytics.getInstance().log("BILLING_ERROR " + error.getMessage());
            FirebaseCrashlytics.getInstance().recordException(error);
            Log.d("subError", String.valueOf(error.getMessage()));
            Log.d("subError", String.valueOf(responseCode));
        }
        Toast.makeText(this, "Whoops, looks like something went wrong.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("subPurchaseHist", "Purchase History Restored");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492904);

        ButterKnife.bind(this);

        if (BillingManager.isServiceAvailable(this)) {
            billingManager = new BillingHelper();
            // The activity is passed in both argument positions; it implements BillingListener, so
            // it can serve there as the listener.
            billingHelper = billingManager.createBillingManager(this, this);
            billingHelper.initialize();
        } else {
            playServicesIssue.setVisibility(View.VISIBLE);
            FirebaseCrashlytics.getInstance().log("PLAY_STORE_NOT_AVAILABLE");
        }

        FirebaseAnalytics.getInstance(this).logEvent("OpenedSubscriptionScreen", null);
    }

    @Override
    protected void onDestroy() {
        if (billingHelper != null) {
            // Null when the service was unavailable, since then nothing was created.
            billingHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Handler built without a Looper binds to the calling thread's looper, here the main
        // thread, so the views are touched on the UI thread.
        Handler h = new Handler();
        // Runs on every onStart, so the three check animations replay 700 ms after each return to
        // the screen.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                check1.animateCheck();
                check2.animateCheck();
                check3.animateCheck();
            }
        }, 700);
    }
}

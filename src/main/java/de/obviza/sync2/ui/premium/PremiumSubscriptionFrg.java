/*
 * Shows a picker for three premium subscription tiers, keeps its displayed prices in step with the
 * store, and starts the purchase. onCreate seeds default euro prices, opens a Play Billing
 * connection that replaces them with store prices, and asks the backend whether a discount
 * applies. If one does, setupOfferUi swaps in radio listeners that show discounted prices and
 * record an offer id. The purchase button works in two steps: while the plan section is hidden a
 * click reveals it, and a later click launches ShopService2 with the selected product and offer.
 * Local broadcasts about the purchase outcome, registered between onResume and onPause, refresh
 * the button state and leave for the home screen.
 */
package de.obviza.sync2.ui.premium;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.login.ProfileActivity;
import de.obviza.sync2.ui.premium.model.PremiumDiscount;
import de.obviza.sync2.ui.premium.model.Subscription;
import de.obviza.sync2.ui.shop.billing.ShopService2;
import de.obviza.sync2.util.LocalizationUtils;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.MessageDialogFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Can be created through newInstance with a product id that pins the flow. When an id is given,
 * purchase uses it instead of the radio selection, and when it equals the diamond id only that
 * tier is shown. The host must be a BaseSync2Activity, since purchase and progress handling cast
 * to it.
 */
public class PremiumSubscriptionFrg extends Fragment {

    public static final String TAG = "PremiumSubscriptionFrg";
    private static final String SHOW_PRICE_KEY = "show_price";
    private static final String SUB_KEY = "sub_key";
    public static final String EURO = "\u20ac";
    /**
     * Fixed full prices shown as the struck-through old price and in the year line while a
     * discount is active; they use a comma decimal, unlike the default prices.
     */
    public static final String FULL_PRICE_DIAMOND = "59,99 €";
    public static final String FULL_PRICE_GOLD = "35,99 €";
    public static final String FULL_PRICE_PLATINUM = "47,99 €";
    /**
     * Store product ids; they are the three keys of subscriptionMap and so also the product list
     * queried from billing.
     */
    public static final String SKU_DIAMOND_SUBSCRIPTION = "de.obviza.package.diamant.2024.5999";
    public static final String SKU_PLATINUM_SUBSCRIPTION = "de.obviza.package.platin.2024.4799";
    public static final String SKU_GOLD_SUBSCRIPTION = "de.obviza.package.gold.2022.3599";
    /**
     * Bundle key under which the selected product id is saved across recreation.
     */
    public static final String SELECTED_SUBSCRIPTION = "SELECTED_SUBSCRIPTION";

    protected ScrollView scroll;
    protected View additionalInformation, premiumViewContainer;
    protected Button purchaseCloudButton;
    protected TextView termsText;

    private View diamondContainer;
    private View platinumContainer;
    private View goldContainer;
    private View priceContainer;
    private RadioButton diamondRadioButton;
    private RadioButton goldRadioButton;
    private RadioButton platinumRadioButton;
    private TextView goldInfo;
    private TextView platinumInfo;
    private TextView diamondInfo;
    private TextView oldPrice;
    private TextView priceTitle;
    private TextView monthPrice;
    private TextView yearPrice;
    /**
     * True only when hosted by ProfileActivity; it picks the screen name sent with the purchase
     * analytics event.
     */
    private boolean profilePage;
    /**
     * Product id from the arguments; when non-empty it overrides the radio selection at purchase
     * time, and when it is the diamond id it narrows the offer to diamond.
     */
    private String subId;
    private String selectedSubscription;
    /**
     * Maps product id to display prices. It is seeded with defaults in onCreate and overwritten
     * entry by entry as store details arrive, so the three SKU keys are present before any radio
     * listener reads them.
     */
    private Map<String, Subscription> subscriptionMap = new HashMap<>();
    private BillingClient billingClient;
    private OnByPremiumCallback byPremiumCallback;
    /**
     * Discount last returned by the backend with a content upgrade, kept so the reveal step can
     * apply the offer UI again.
     */
    private PremiumDiscount discountOffer;
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, list) -> {
    };
    /**
     * Offer id of the selected tier under a discount; it stays null until setupOfferUi's listeners
     * run.
     */
    private String selectedOfferId;

    /**
     * Stores the id under SUB_KEY; onCreate only adopts it when it is non-empty.
     */
    public static PremiumSubscriptionFrg newInstance(String sub_key) {
        Bundle bundle = new Bundle();
        bundle.putString(SUB_KEY, sub_key);
        PremiumSubscriptionFrg result = new PremiumSubscriptionFrg();
        result.setArguments(bundle);
        return result;
    }

    @Override
    public void onAttach(Context context) {
        // No other host sets profilePage, so it stays false for them.
        if (context instanceof ProfileActivity) {
            this.byPremiumCallback = (ProfileActivity) context;
            this.profilePage = true;
        }
        // Created on each attach; onCreate connects it and onDestroy ends the connection.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedSubscription = savedInstanceState.getString(SELECTED_SUBSCRIPTION);
        }
        // Defaults must be in the map before setupBilling, because the billing query builds its
        // product list from the map's keys.
        setDefaultSubscriptions();
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(SUB_KEY))) {
            this.subId = getArguments().getString(SUB_KEY);
        }
        // Both calls complete asynchronously and in either order. The store result only feeds the
        // normal listeners, while a discount replaces those listeners with its own prices.
        setupBilling();
        checkForDiscount();
    }

    private void setupBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other response code the default prices stay in place.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Requests subscription details for every key currently in subscriptionMap,
                    // which are the three SKU constants.
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.copyOf(subscriptionMap.keySet().stream().map(key ->
                                                            QueryProductDetailsParams.Product.newBuilder()
                                                                    .setProductId(key)
                                                                    .setProductType(BillingClient.ProductType.SUBS).build()).
                                                    collect(Collectors.toList())
                                                    )
                                    )
                                    .build();


                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult1, list) -> {
                        // An empty list leaves all defaults in place; products without a usable
                        // base-plan offer yield null and keep their default entry.
                        for (ProductDetails productDetails : list) {
                            Subscription subscription = getSubscriptionDetails(productDetails);
                            if (subscription != null) {
                                subscriptionMap.put(subscription.getId(), subscription);
                            }
                        }
                        // Unchecking then checking forces a change event even if diamond was
                        // already checked, so its listener redraws the prices from the refreshed
                        // map; it also resets the selection to diamond.
                        diamondRadioButton.setChecked(false);
                        diamondRadioButton.setChecked(true);
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Turns store details into display prices from the base plan, which Play Billing marks with a
     * null offer id, using that plan's first pricing phase. Returns null when there are no offers
     * or no base plan, so the caller keeps the default entry.
     */
    private Subscription getSubscriptionDetails(ProductDetails productDetails) {
        if (productDetails.getSubscriptionOfferDetails() == null) {
            return null;
        }

        Optional<ProductDetails.SubscriptionOfferDetails> first = productDetails.getSubscriptionOfferDetails().stream().filter(offerDetails -> offerDetails.getOfferId() == null).findFirst();
        if (first.isPresent()) {
            ProductDetails.PricingPhase pricingPhase = first.get().getPricingPhases().getPricingPhaseList().get(0);
            if (pricingPhase == null) {
                return null;
            }
            String fullPrice = formatMicrosToCurrency(pricingPhase.getPriceAmountMicros(), pricingPhase.getPriceCurrencyCode(), false);
            // The monthly figure is the full price in micros divided by 12 in integer arithmetic,
            // then rounded to whole units: 35,990,000 / 12 = 2,999,166 micros, i.e. 2.999166,
            // shown as "3.00 EUR".
            String monthlyPrice = formatMicrosToCurrency(pricingPhase.getPriceAmountMicros() / 12, pricingPhase.getPriceCurrencyCode(), true);
            return new Subscription(productDetails.getProductId(), fullPrice, monthlyPrice);
        }
        return null;
    }

    /**
     * Converts micro-units (millionths of the currency unit) to text with exactly two decimals in
     * US style, with the currency code appended: 1,234,500,000 and "EUR" give "1,234.50 EUR". With
     * rround the value is first rounded half up to a whole number, so 2.5 becomes "3.00".
     */
    public static String formatMicrosToCurrency(long microSeconds, String currencyCode, boolean rround) {
        double price = microSeconds / 1_000_000.0;
        double priceValue = price;
        if (rround) {
            BigDecimal bd = new BigDecimal(price);
            bd = bd.setScale(0, RoundingMode.HALF_UP);
            priceValue = bd.doubleValue();
        }
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        String formattedValue = numberFormat.format(priceValue);
        formattedValue = formattedValue + " " + currencyCode;
        return formattedValue;
    }

    /**
     * Fallback prices shown until, or unless, the store returns details; they carry the euro sign,
     * whereas store prices carry a currency code.
     */
    private void setDefaultSubscriptions() {
        subscriptionMap.put(SKU_GOLD_SUBSCRIPTION, new Subscription(SKU_GOLD_SUBSCRIPTION, "35.99" + EURO, "3.00" + EURO));
        subscriptionMap.put(SKU_PLATINUM_SUBSCRIPTION, new Subscription(SKU_PLATINUM_SUBSCRIPTION, "47.99" + EURO, "4.00" + EURO));
        subscriptionMap.put(SKU_DIAMOND_SUBSCRIPTION, new Subscription(SKU_DIAMOND_SUBSCRIPTION, "59.99" + EURO, "5.00" + EURO));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scroll = view.findViewById(R.id.scroll);
        additionalInformation = view.findViewById(R.id.additionalInformation);
        purchaseCloudButton = view.findViewById(R.id.btn_purchase_premium);
        termsText = view.findViewById(R.id.termsText);
        diamondContainer = view.findViewById(R.id.diamond_container);
        platinumContainer = view.findViewById(R.id.platinum_container);
        goldContainer = view.findViewById(R.id.gold_container);
        priceContainer = view.findViewById(R.id.price_container);
        diamondRadioButton = view.findViewById(R.id.diamondRadioBaton);
        goldRadioButton = view.findViewById(R.id.goldRadioBaton);
        platinumRadioButton = view.findViewById(R.id.platinumRadioBaton);
        goldInfo = view.findViewById(R.id.goldInfo);
        platinumInfo = view.findViewById(R.id.platinumInfo);
        diamondInfo = view.findViewById(R.id.diamondInfo);
        monthPrice = view.findViewById(R.id.monthPrice);
        yearPrice = view.findViewById(R.id.yearPrice);
        priceTitle = view.findViewById(R.id.priceTitle);
        premiumViewContainer = view.findViewById(R.id.premiumViewContainer);
        oldPrice = view.findViewById(R.id.oldPrice);
        // Strikes through the old price, which only becomes visible once a discount is applied.
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        localizeTerms();
        // Listeners must be set before the diamond click below so that the click renders diamond's
        // prices.
        handleRadioButtons();
        purchaseCloudButton.setOnClickListener(v -> onPurchasePremiumClicked());
        goldContainer.setOnClickListener(v -> goldRadioButton.setChecked(true));
        platinumContainer.setOnClickListener(v -> platinumRadioButton.setChecked(true));
        diamondContainer.setOnClickListener(v -> diamondRadioButton.setChecked(true));
        // Selects diamond by default through its container, which fires the diamond listener.
        diamondContainer.performClick();
        updateFeaturesBlock();
    }

    /**
     * Keeps the three buttons mutually exclusive by hand. When its button becomes checked, each
     * listener records the product and unchecks the other two, whose listeners then see false and
     * do nothing. It shows only its own info text and fills both price lines from subscriptionMap.
     */
    private void handleRadioButtons() {
        goldRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                Subscription subscription = subscriptionMap.get(SKU_GOLD_SUBSCRIPTION);
                selectedSubscription = SKU_GOLD_SUBSCRIPTION;
                platinumRadioButton.setChecked(false);
                diamondRadioButton.setChecked(false);
                platinumInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.GONE);
                goldInfo.setVisibility(View.VISIBLE);
                monthPrice.setText(subscription.getMonthlyPrice());
                yearPrice.setText(getString(R.string.txt_year_price, subscription.getYearPrice()));
            }
        });

        platinumRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                Subscription subscription = subscriptionMap.get(SKU_PLATINUM_SUBSCRIPTION);
                selectedSubscription = SKU_PLATINUM_SUBSCRIPTION;
                goldRadioButton.setChecked(false);
                diamondRadioButton.setChecked(false);
                goldInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.GONE);
                platinumInfo.setVisibility(View.VISIBLE);
                monthPrice.setText(subscription.getMonthlyPrice());
                yearPrice.setText(getString(R.string.txt_year_price, subscription.getYearPrice()));
            }
        });

        diamondRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                Subscription subscription = subscriptionMap.get(SKU_DIAMOND_SUBSCRIPTION);
                selectedSubscription = SKU_DIAMOND_SUBSCRIPTION;
                goldRadioButton.setChecked(false);
                platinumRadioButton.setChecked(false);
                goldInfo.setVisibility(View.GONE);
                platinumInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.VISIBLE);
                monthPrice.setText(subscription.getMonthlyPrice());
                yearPrice.setText(getString(R.string.txt_year_price, subscription.getYearPrice()));
            }
        });
    }

    /**
     * LocalizationUtils builds the terms text for German or Spanish, and otherwise English.
     */
    private void localizeTerms() {
        if (LocalizationUtils.isGerman()) {
            LocalizationUtils.customTextViewGerman(termsText, getActivity(), true);
        } else if (LocalizationUtils.isSpanish()) {
            LocalizationUtils.customTextViewSpanish(termsText, getActivity(), true);
        } else {
            LocalizationUtils.customTextViewEnglish(termsText, getActivity(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Refreshing here shows a status change made while the screen was away.
            updateFeaturesBlock();
            // Registration pairs with the unregister in onPause; any failure here is reported to
            // Crashlytics instead of crashing the resume.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, getIntentFilter());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // An IllegalStateException here is swallowed so pausing cannot crash.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        } catch (IllegalStateException ignore) {
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the chosen product id so onCreate can restore it.
        outState.putString(SELECTED_SUBSCRIPTION, selectedSubscription);
        super.onSaveInstanceState(outState);
    }

    /**
     * Strict-mode users only get a toast. Otherwise, while the additional section is hidden, a
     * click fades it in, shows the tiers and the price block, and applies any stored discount. A
     * click after that needs network: it logs the analytics event and starts the purchase.
     */
    protected void onPurchasePremiumClicked() {
        if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().isInStrictMode()) {
            Toast.makeText(getActivity(), R.string.strict_mode_shop_trial_message, Toast.LENGTH_SHORT).show();
        } else {
            if (additionalInformation.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                additionalInformation.startAnimation(animation);
                additionalInformation.setVisibility(View.VISIBLE);
                // A diamond-only entry hides the other tiers and selects diamond.
                if (TextUtils.equals(SKU_DIAMOND_SUBSCRIPTION, subId)) {
                    goldContainer.setVisibility(View.GONE);
                    platinumContainer.setVisibility(View.GONE);
                    diamondContainer.setVisibility(View.VISIBLE);
                    diamondRadioButton.performClick();
                } else {
                    goldContainer.setVisibility(View.VISIBLE);
                    platinumContainer.setVisibility(View.VISIBLE);
                    diamondContainer.setVisibility(View.VISIBLE);
                }
                priceContainer.setVisibility(View.VISIBLE);
                // Does nothing when no discount has arrived yet.
                setupOfferUi(discountOffer);
            } else {
                if (!NetworkStateReceiver.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), R.string.sync2_no_internet_connection_message, Toast.LENGTH_LONG).show();
                } else {
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_silver_premium), null, AmplitudeEventHelper.setScreenProperti(
                            this.profilePage
                                    ? "logout_screen"
                                    : "premium_page"));
                    // An empty subId lets the radio selection decide; selectedOfferId is null
                    // unless discount listeners chose a tier.
                    if (TextUtils.isEmpty(subId)) {
                        ShopService2.purchaseSubscription((BaseSync2Activity) getActivity(), selectedSubscription, null, null, selectedOfferId);
                    } else {
                        ShopService2.purchaseSubscription((BaseSync2Activity) getActivity(), subId, null, null, selectedOfferId);
                    }
                }
            }
        }
    }

    /**
     * A premium account counts as RECEIVED whatever the stored status, and a missing trial flag
     * reads as true. NO_PREMIUM shows the button. RECEIVED for a non-trial user without a pinned
     * product hides the button and the premium section when the user has the cloud feature, and
     * shows the button otherwise. Other cases leave visibility as it was. A null user or any other
     * failure is recorded to Crashlytics.
     */
    private void updateFeaturesBlock() {
        try {
            UserEntity userEntity = UserManager.getInstance().getUser();
            Boolean isInfinite = userEntity.hasSync2Cloud();
            UserEntity.PremiumStatus premiumStatus;
            if (userEntity.hasPremiumAccount()) {
                premiumStatus = UserEntity.PremiumStatus.RECEIVED;
            } else {
                premiumStatus = userEntity.getPremiumStatus();
            }

            boolean isTrial = SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "trial_user" + userEntity.getUserDnsId(), true);

            if (premiumStatus == UserEntity.PremiumStatus.NO_PREMIUM) {
                purchaseCloudButton.setVisibility(View.VISIBLE);
            } else if (premiumStatus == UserEntity.PremiumStatus.RECEIVED && !isTrial && TextUtils.isEmpty(subId)) {
                purchaseCloudButton.setVisibility(View.VISIBLE);
                purchaseCloudButton.setVisibility(isInfinite ? View.GONE : View.VISIBLE);
                if (isInfinite) {
                    premiumViewContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Closes the host, tells the user premium will arrive soon and brings the home screen forward;
     * it runs after a success or premium-received broadcast.
     */
    private void goToLearnCentre() {
        getActivity().finish();
        Toast.makeText(getContext(), R.string.msg_receive_premium_soon, Toast.LENGTH_LONG).show();
        startActivity(HomeActivity.getIntent(getContext()).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * The three actions must match the cases handled in broadcastReceiver.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter(
                "callback_sync2_cloud_request_succeeded");
        intentFilter.addAction("callback_sync2_cloud_request_failed");
        intentFilter.addAction("callback_sync2_premium_received");
        return intentFilter;
    }

    /**
     * Refreshes the button state and closes the host's progress dialog; the receiver then
     * navigates home.
     */
    private void onSync2CloudRequestSucceeded(String receipt) {
        updateFeaturesBlock();
        getParentActivity().hideProgressDialog();
    }

    /**
     * Closes the progress dialog and shows a retry message as a child dialog; the user stays on
     * this screen.
     */
    private void onSync2CloudRequestFailed(String receipt) {
        getParentActivity().hideProgressDialog();
        MessageDialogFragment.show(
                getChildFragmentManager(),
                null,
                getString(R.string.sync2_purchase_failed_please_try_again_later));
    }

    private BaseSync2Activity getParentActivity() {
        return ((BaseSync2Activity) getActivity());
    }

    /**
     * Asks the backend for a discount only when a user exists and either has no premium account,
     * is still flagged as trial, or came in through the diamond id. Results are applied on the UI
     * thread, and only while the fragment still has an activity.
     */
    public void checkForDiscount() {
        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        boolean isTrial = SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "trial_user" + UserManager.getInstance().getUser().getUserDnsId(), true);
        if (!UserManager.getInstance().getUser().hasPremiumAccount() || isTrial || TextUtils.equals(subId, SKU_DIAMOND_SUBSCRIPTION)) {
            try {
                Callback<PremiumDiscount> discountCallback = new Callback<PremiumDiscount>() {
                    @Override
                    public void success(PremiumDiscount premiumDiscount, Response response) {
                        if (premiumDiscount != null) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> {
                                    // Diamond-only entries first warn about existing
                                    // subscriptions.
                                    if (TextUtils.equals(SKU_DIAMOND_SUBSCRIPTION, subId)) {
                                        showSubscriptionWarning(premiumDiscount);
                                    }
                                    // Only a discount with a content upgrade changes the prices;
                                    // it is stored for the reveal step and applied at once.
                                    if (premiumDiscount.getHasContentUpgrade()) {
                                        discountOffer = premiumDiscount;
                                        setupOfferUi(premiumDiscount);
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the current user's stored coupon preference is reset.
                        SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "premium_coupon" + UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()), "");
                    }
                };
                // Without network no request is made, so the normal prices remain.
                if (NetworkStateReceiver.isNetworkAvailable(getActivity(), false)) {
                    RestClientHelper.getRestClientInstance().getPremiumDiscount(discountCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Warns only when the web flag is non-null and any of the web, iOS or Android flags is true.
     * Web or iOS selects the other-platform text: with Android true and web and iOS false, the
     * plain warning is shown.
     */
    private void showSubscriptionWarning(PremiumDiscount premiumDiscount) {
        if (premiumDiscount.getHasWebSubscription() != null && (premiumDiscount.getHasWebSubscription() || premiumDiscount.getHasIosSubscription() || premiumDiscount.getHasAndroidSubscription())) {
            String text = premiumDiscount.getHasWebSubscription() || premiumDiscount.getHasIosSubscription() ? getString(R.string.subscription_warning_dialog_other_platform_desc) : getString(R.string.subscription_warning_dialog_desc);
            new AlertDialog.Builder(getContext())
                    .setCancelable(true)
                    .setTitle(R.string.subscription_warning_dialog_title)
                    .setMessage(text)
                    .setPositiveButton(R.string.subscription_warning_dialog_understood, (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
        }
    }

    /**
     * A null discount leaves the normal listeners active. Otherwise it retitles the price block,
     * shows the old price and replaces all three listeners. Each new listener selects its tier as
     * before, but it shows the discounted monthly price with a euro sign, puts the fixed full
     * price in the year line and the struck-through old price, and records the tier's offer id for
     * the purchase.
     */
    private void setupOfferUi(PremiumDiscount premiumDiscount) {
        if (premiumDiscount == null) {
            return;
        }
        priceTitle.setText(R.string.text_offer_title);
        oldPrice.setVisibility(View.VISIBLE);
        goldRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                selectedSubscription = SKU_GOLD_SUBSCRIPTION;
                diamondRadioButton.setChecked(false);
                platinumRadioButton.setChecked(false);
                platinumInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.GONE);
                goldInfo.setVisibility(View.VISIBLE);
                monthPrice.setText(premiumDiscount.getGoldPrice() + " €");
                yearPrice.setText(getString(R.string.txt_year_price, FULL_PRICE_GOLD));
                selectedOfferId = premiumDiscount.getGoldAndroidOfferId();
                oldPrice.setText(FULL_PRICE_GOLD);
            }
        });
        platinumRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                selectedSubscription = SKU_PLATINUM_SUBSCRIPTION;
                diamondRadioButton.setChecked(false);
                goldRadioButton.setChecked(false);
                goldInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.GONE);
                platinumInfo.setVisibility(View.VISIBLE);
                monthPrice.setText(premiumDiscount.getPlatinPrice() + " €");
                yearPrice.setText(getString(R.string.txt_year_price, FULL_PRICE_PLATINUM));
                selectedOfferId = premiumDiscount.getPlatinAndroidOfferId();
                oldPrice.setText(FULL_PRICE_PLATINUM);
            }
        });
        diamondRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                selectedSubscription = SKU_DIAMOND_SUBSCRIPTION;
                platinumRadioButton.setChecked(false);
                goldRadioButton.setChecked(false);
                goldInfo.setVisibility(View.GONE);
                platinumInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.VISIBLE);
                monthPrice.setText(premiumDiscount.getDiamondPrice() + " €");
                yearPrice.setText(getString(R.string.txt_year_price, FULL_PRICE_DIAMOND));
                selectedOfferId = premiumDiscount.getDiamondAndroidOfferId();
                oldPrice.setText(FULL_PRICE_DIAMOND);
            }
        });
        // Selects diamond through its container so the new listener renders its discounted prices.
        diamondContainer.performClick();
    }

    @Override
    public void onDestroy() {
        // Ends the connection started in setupBilling.
        billingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Dispatches on the three registered actions and ignores any other. Success and
     * premium-received both refresh the button state and leave for the home screen, while failure
     * keeps the user here.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "callback_sync2_cloud_request_succeeded":
                    onSync2CloudRequestSucceeded(intent.getStringExtra("message"));
                    goToLearnCentre();
                    break;
                case "callback_sync2_premium_received":
                    updateFeaturesBlock();
                    goToLearnCentre();
                    break;
                case "callback_sync2_cloud_request_failed":
                    onSync2CloudRequestFailed(intent.getStringExtra("message"));
                    break;
            }
        }
    };
}

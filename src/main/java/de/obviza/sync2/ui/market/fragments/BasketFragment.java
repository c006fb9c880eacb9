/*
 * Shows the basket screen for one purchasable subject and offers two ways to get it: buy the
 * subject alone, or buy it bundled with one of three yearly subscription tiers. On view creation
 * the fragment seeds fallback tier prices, starts a loader for the subject and connects to Google
 * Play Billing. The loader result decides which layout is shown, and the billing query overwrites
 * the fallback prices with store prices. Purchases are started through inherited methods. Their
 * outcome arrives as local broadcasts, which are listened for only between onStart and onStop and
 * mostly end by returning to the home screen.
 */
package de.obviza.sync2.ui.market.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.shop.entity.PurchasableSubjectEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.market.loaders.SubjectLoader;
import de.obviza.sync2.ui.premium.model.Subscription;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.sync2.ui.shop.billing.PurchaseFragment2;
import de.obviza.sync2.util.LocalizationUtils;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.event.AdjustEventHelper;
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

/**
 * Buying and trying are inherited from PurchaseFragment2; this class adds the basket layout, the
 * tier picker and the handling of result broadcasts.
 */
public class BasketFragment extends PurchaseFragment2 {

    public static final String TAG = BasketFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onViewCreated and in the loader's
     * onCreateLoader.
     */
    public static final String SUBJECT_INAPP_ID = "subject_in_app";
    public static final String TEST_ID = "testId";
    public static final String SHARED_USER_ID = "sharedUserId";

    // Khởi Tạo Google pay
    private static final String SKU_GOLD_SUBSCRIPTION = "de.obviza.package.gold.2022.3599";
    private static final String SKU_PLATINUM_SUBSCRIPTION = "de.obviza.package.platin.2024.4799";
    private static final String SKU_DIAMOND_SUBSCRIPTION = "de.obviza.package.diamant.2024.5999";
    private BillingClient billingClient;
    /**
     * Maps a subscription product id to its display prices. It is seeded with fixed fallback
     * prices and then updated entry by entry with store prices, so a lookup for any of the three
     * tier ids always finds an entry.
     */
    private Map<String, Subscription> subscriptionMap = new HashMap();
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {

    };

    /**
     * Minimum gap between two accepted buy clicks, in the units returned by
     * SystemDate.getCurrentDate().getTime().
     */
    private final int LOCK_TIMEOUT = 1000;
    /**
     * Time of the last accepted buy click. It starts at 0, so the first click is accepted as long
     * as the current time is more than LOCK_TIMEOUT past zero.
     */
    private long lockAnchor = 0;
    private String testId;
    private String sharedUserId;

    private TextView buyNowButton;
    private View basketBuyButton;
    private View buyPremium;
    private View getForFreeButton;
    private TextView freeContentCount;
    private TextView mMinPrice;
    private TextView mBookGroupTitle;
    private TextView mBookGroupDescription;
    private ImageView mBookImageView;
    private TextView premiumOfferLabel;
    private View offerView;

    private ScrollView scrollView;
    private TextView termsText;
    private ImageView offerImage;
    private TextView premiumOfferDetails;
    private TextView offeredBook;
    private TextView buyPremiumText;
    private TextView bookPrice;
    private TextView bookPlusPremium;
    private TextView offerTitle;
    private View subView;
    private View goldContainer;
    private RadioButton goldRadioButton;
    private View diamondContainer;
    private RadioButton platinumRadioButton;
    private RadioButton diamondRadioButton;
    private TextView goldInfo;
    private TextView platinumInfo;
    private TextView diamondInfo;
    private TextView goldFeature;
    private TextView platinumFeature;
    private TextView diamondFeature;
    private TextView premiumFeatureTitle;
    private ConstraintLayout parentConstrain;
    private View platinumContainer;

    private View additionalInformation;

    private String inAppId;

    /**
     * Puts the three values into the arguments bundle so they survive fragment re-creation; testId
     * and sharedUserId fall back to an empty string when they are read back.
     */
    public static BasketFragment newInstance(String subjectInAppId, String testId, String sharedUserId) {
        Bundle args = new Bundle();
        args.putSerializable(SUBJECT_INAPP_ID, subjectInAppId);
        args.putSerializable(TEST_ID, testId);
        args.putSerializable(SHARED_USER_ID, sharedUserId);
        BasketFragment basketFragment = new BasketFragment();
        basketFragment.setArguments(args);
        return basketFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The billing client is built here, once a Context exists, and must exist before
        // setupBilling runs from onViewCreated; onDestroy closes its connection.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sync2_basket_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mBookGroupTitle = view.findViewById(R.id.book_group_title);
        mMinPrice = view.findViewById(R.id.book_group_price);
        mBookGroupDescription = view.findViewById(R.id.book_group_description);
        mBookImageView = view.findViewById(R.id.book_group_image);
        basketBuyButton = view.findViewById(R.id.basketBuyButton);
        buyNowButton = view.findViewById(R.id.buyNowButton);
        buyPremium = view.findViewById(R.id.buyPremium);
        getForFreeButton = view.findViewById(R.id.getForFreeButton);
        freeContentCount = view.findViewById(R.id.freeContentCount);
        premiumOfferLabel = view.findViewById(R.id.premiumOfferLabel);
        offerView = view.findViewById(R.id.offerView);
        additionalInformation = view.findViewById(R.id.additionalInformation);
        scrollView = view.findViewById(de.obviza.shared.R.id.scrollView);
        termsText = view.findViewById(R.id.termsText);
        offerImage = view.findViewById(R.id.offerImage);
        premiumOfferDetails = view.findViewById(R.id.premiumOfferDetails);
        offeredBook = view.findViewById(R.id.offeredBook);
        buyPremiumText = view.findViewById(R.id.buyPremiumText);
        bookPrice = view.findViewById(R.id.bookPrice);
        bookPlusPremium = view.findViewById(R.id.bookPlusPremium);
        offerTitle = view.findViewById(R.id.offerTitle);
        subView = view.findViewById(R.id.subView);
        goldContainer = view.findViewById(R.id.gold_container);
        platinumContainer = view.findViewById(R.id.platinum_container);
        goldRadioButton = view.findViewById(R.id.goldRadioBaton);
        platinumRadioButton = view.findViewById(R.id.platinumRadioBaton);
        diamondRadioButton = view.findViewById(R.id.diamondRadioBaton);
        goldInfo = view.findViewById(R.id.goldInfo);
        platinumInfo = view.findViewById(R.id.platinumInfo);
        diamondInfo = view.findViewById(R.id.diamondInfo);
        goldFeature = view.findViewById(R.id.goldFeature);
        platinumFeature = view.findViewById(R.id.platinumFeature);
        diamondFeature = view.findViewById(R.id.diamondFeature);
        premiumFeatureTitle = view.findViewById(R.id.premiumFeatureTitle);
        parentConstrain = view.findViewById(R.id.parentConstrain);
        diamondFeature = view.findViewById(R.id.diamondFeature);
        diamondContainer = view.findViewById(R.id.diamond_container);

        // getArguments() is assumed non-null, so the fragment has to be created through
        // newInstance.
        inAppId = getArguments().getString(SUBJECT_INAPP_ID);
        testId = getArguments().getString(TEST_ID, "");
        sharedUserId = getArguments().getString(SHARED_USER_ID, "");

        // The fallback prices must be in the map before any radio button listener runs, because
        // those listeners read subscription.getYearPrice() without a null check and may fire
        // before the billing query returns.
        setDefaultSubscriptions();

        // restartLoader, unlike initLoader, throws away any earlier result for this id, so the
        // subject is reloaded every time the view is created; the result arrives in
        // mLoaderCallbacks.onLoadFinished.
        LoaderManager.getInstance(this).restartLoader(R.id.subject_detail_loader, null, mLoaderCallbacks);
        // Both buy buttons lead to the same debounced single-subject purchase.
        basketBuyButton.setOnClickListener(v -> {
            onBuyBookClick();
        });

        buyNowButton.setOnClickListener(v -> {
            onBuyBookClick();
        });

        // The basket buy button is shown early for premium users; onLoadFinished later decides its
        // final visibility.
        if (UserManager.getInstance().getUser().hasPremiumAccount()) {
            basketBuyButton.setVisibility(View.VISIBLE);
        }

        // Styles the terms text for the app language, checking German, then Spanish, with English
        // as the fallback for every other language.
        if (LocalizationUtils.isGerman()) {
            LocalizationUtils.customTextViewGerman(termsText, getActivity(), true);
        } else if (LocalizationUtils.isSpanish()) {
            LocalizationUtils.customTextViewSpanish(termsText, getActivity(), true);
        } else {
            LocalizationUtils.customTextViewEnglish(termsText, getActivity(), true);
        }

        // Runs last, after the views and the fallback map are ready, because its async callback
        // touches diamondRadioButton and subscriptionMap.
        setupBilling();
    }

    /**
     * Starts a one-off purchase of the subject passed in the arguments and ignores repeated taps.
     * Example: a click at t=5000 sets lockAnchor to 5000, a second click at t=5600 differs by 600
     * < 1000 and is dropped, and a click at t=6100 is accepted.
     */
    private void onBuyBookClick() {
        if (SystemDate.getCurrentDate().getTime() - lockAnchor < LOCK_TIMEOUT) {
            return;
        }

        // The anchor is set before purchase() is called, so taps that arrive while the purchase is
        // being started are also blocked.
        lockAnchor = SystemDate.getCurrentDate().getTime();

        purchase(inAppId);

        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_basket_screen_action),
                null, AmplitudeEventHelper.setBasketParam("buy_content"));
    }

    /**
     * Loads the subject entity for inAppId and builds the whole basket layout from it.
     */
    LoaderManager.LoaderCallbacks<PurchasableSubjectEntity> mLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<PurchasableSubjectEntity>() {
        @NonNull
        @Override
        public Loader<PurchasableSubjectEntity> onCreateLoader(int id, @Nullable Bundle args) {
            // Reads the id from the arguments again instead of the inAppId field; both come from
            // the same SUBJECT_INAPP_ID key.
            return new SubjectLoader(getContext(), getArguments().getString(SUBJECT_INAPP_ID));
        }

        @Override
        public void onLoadFinished(@NonNull Loader<PurchasableSubjectEntity> loader,
                                   PurchasableSubjectEntity data) {
            // A null result leaves the layout exactly as inflated.
            if (data != null) {
                mBookGroupTitle.setText(data.getName());
                if (data.getBookDescription() != null) {
                    mBookGroupDescription.setText(Html.fromHtml(data.getBookDescription()));
                } else {
                    mBookGroupDescription.setText("");
                }
                mMinPrice.setText(data.getPrice());
                ImageLoader imageLoader = new ImageLoader();
                imageLoader.displayImage(data.getImage(), mBookImageView);

                bookPrice.setText(data.getPrice());

                UserEntity currentUser = UserManager.getInstance().getUser();
                boolean hasPremiumAccount = currentUser.hasPremiumAccount();
                // If the per-user preference has never been written, the user counts as a trial
                // user, because the default is true.
                boolean isTrialUser = SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(),
                        "trial_user" + currentUser.getUserDnsId(), true);
                // A free-content count above zero lets the user get this subject for free instead
                // of paying.
                boolean hasFreeContents = currentUser.getShopFreeContentsCounts() > 0;
                if (currentUser.isInStrictMode()) {
                    mMinPrice.setVisibility(View.GONE);
                }

                // The tier picker appears unless the user holds a non-trial premium account or has
                // free contents left. Example: premium=true, trial=true, free=0 gives !(false) &&
                // true, so the picker is shown; premium=true, trial=false, free=0 gives the
                // default view.
                if (!(hasPremiumAccount && !isTrialUser) && !hasFreeContents) {
                    premiumFeatureTitle.setText(R.string.title_basket_premium);
                    basketBuyButton.setVisibility(View.GONE);
                    handleRadioButtons(data);
                    // The container rows are made clickable so a tap anywhere on a tier row
                    // selects that tier.
                    goldContainer.setOnClickListener((v) -> {
                        goldRadioButton.setChecked(true);
                    });
                    platinumContainer.setOnClickListener((v) -> {
                        platinumRadioButton.setChecked(true);
                    });
                    diamondContainer.setOnClickListener((v) -> {
                        diamondRadioButton.setChecked(true);
                    });
                    // Diamond is preselected. Unchecking and then checking forces a real state
                    // change, so diamond's checked listener runs and fills in the price text and
                    // the buy action even if the button was already checked.
                    diamondContainer.performClick();
                    subView.setVisibility(View.VISIBLE);
                    diamondRadioButton.setChecked(false);
                    diamondRadioButton.setChecked(true);
                    subView.setVisibility(View.VISIBLE);
                    goldContainer.setVisibility(View.VISIBLE);
                    platinumContainer.setVisibility(View.VISIBLE);
                    diamondContainer.setVisibility(View.VISIBLE);
                } else {
                    // For non-trial premium users and users with free contents, the subscription
                    // offer is hidden and only a direct buy or get-for-free path remains.
                    showDefaultBasketView(hasFreeContents, data, currentUser);
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<PurchasableSubjectEntity> loader) {

        }
    };

    /**
     * Fallback prices for the three tiers, shown until store prices arrive or kept when the store
     * query fails. The Subscription arguments are id, yearly price and monthly price.
     */
    private void setDefaultSubscriptions() {
        subscriptionMap.put(SKU_GOLD_SUBSCRIPTION, new Subscription(SKU_GOLD_SUBSCRIPTION,
                "35.99€",
                "3.00€"
        ));
        subscriptionMap.put(SKU_PLATINUM_SUBSCRIPTION, new Subscription(SKU_PLATINUM_SUBSCRIPTION,
                "47.99€",
                "4.00€"
        ));
        subscriptionMap.put(SKU_DIAMOND_SUBSCRIPTION, new Subscription(SKU_DIAMOND_SUBSCRIPTION,
                "59.99€",
                "5.00€"
        ));
    }

    /**
     * Connects to Play Billing asynchronously; nothing happens unless the setup response code is
     * OK, and a disconnect leads to no retry.
     */
    private void setupBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Builds one subscription-type product query for each id in the map, which
                    // means exactly the three tier ids seeded by setDefaultSubscriptions.
                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.copyOf(subscriptionMap.keySet().stream()
                                            .map(id -> QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(id)
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build())
                                            .collect(Collectors.toList())))
                            .build();
                    // Each product that has a usable base plan replaces its fallback entry under
                    // the same id. Products for which getSubscriptionDetails returns null keep
                    // their fallback prices.
                    billingClient.queryProductDetailsAsync(params, (billingResult1, productDetailsList) -> {
                        // process returned productDetailsList
                        for (ProductDetails productDetail : productDetailsList) {
                            Subscription subscription = getSubscriptionDetails(productDetail);
                            if (subscription != null) {
                                subscriptionMap.put(subscription.getId(), subscription);
                            }
                        }
                        // Selects diamond once the store prices are in the map, so diamond's
                        // listener can show the updated yearly price whenever this changes the
                        // checked state.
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
     * Turns store product details into a Subscription holding yearly and monthly price strings, or
     * returns null when there are no offer details or no base plan.
     */
    private Subscription getSubscriptionDetails(ProductDetails productDetail) {
        if (productDetail.getSubscriptionOfferDetails() == null) {
            return null;
        } else {
            // The base plan is the offer whose offer id is null; offers that carry an id are
            // skipped, so introductory prices are not used.
            Optional<ProductDetails.SubscriptionOfferDetails> basePlan = productDetail
                    .getSubscriptionOfferDetails()
                    .stream().filter(offer -> offer.getOfferId() == null).findFirst();
            if (basePlan.isPresent()) {
                // Uses only the first pricing phase of the base plan as the yearly price.
                ProductDetails.PricingPhase pricingPhase =
                        basePlan.get().getPricingPhases().getPricingPhaseList().get(0);
                if (pricingPhase == null) {
                    return null;
                } else {
                    String pricePerYear = formatMicrosToCurrency(
                            pricingPhase.getPriceAmountMicros(),
                            pricingPhase.getPriceCurrencyCode(),
                            false);
                    // The monthly figure is the yearly amount in micros divided by 12 with integer
                    // division, and is then rounded to whole units by formatMicrosToCurrency.
                    String pricePerMonths = formatMicrosToCurrency(
                            pricingPhase.getPriceAmountMicros() / 12,
                            pricingPhase.getPriceCurrencyCode(),
                            true);
                    return new Subscription(productDetail.getProductId(), pricePerYear, pricePerMonths);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Formats an amount given in micros as a two-decimal US-style number followed by the currency
     * code. Example: 59990000 micros with "EUR" and isMonth=false gives 59.99 and returns "59.99
     * EUR".
     */
    public static String formatMicrosToCurrency(long micros, String currencyCode, boolean isMonth) {
        double dollars = (double) micros / 1_000_000d;

        // Monthly prices are rounded to whole units with HALF_UP. Example: 59990000/12 = 4999166
        // micros, which is 4.999166, rounds to 5 and is formatted as "5.00 EUR".
        if (isMonth) {
            dollars = new BigDecimal(dollars).setScale(0, RoundingMode.HALF_UP).doubleValue();
        }

        // Locale.US fixes the dot as the decimal separator and the comma for grouping regardless
        // of the device language, so 1234.5 is formatted as "1,234.50".
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        String formattedAmount = numberFormat.format(dollars);
        return formattedAmount + " " + currencyCode;
    }

    @Override
    public void onStart() {
        super.onStart();
        // register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        // These actions are the results of the inherited purchase, try and free-content flows;
        // only actions listed here reach the receiver.
        intentFilter.addAction("callback_purchase_failed");
        intentFilter.addAction("callback_purchase_succeeded");
        intentFilter.addAction("callback_sync2_cloud_request_failed");
        intentFilter.addAction("callback_sync2_premium_received");
        intentFilter.addAction("callback_sync2_cloud_request_succeeded");
        intentFilter.addAction("callback_try_succeeded");
        intentFilter.addAction("callback_try_failed");
        intentFilter.addAction("callback_try_failed_demo_limit");
        intentFilter.addAction("callback_try_failed_already_bought");
        intentFilter.addAction("callback_try_failed_strict_mode");

        // Registration is tied to onStart, and onStop undoes it, so broadcasts sent while the
        // fragment is stopped are missed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, and any
        // exception here is swallowed.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses two clicks: the first reveals the additional information panel and points the user at
     * the buy button, and a click while the panel is visible starts the subscription purchase for
     * skuId. When direction is true the panel is anchored below subView, otherwise below
     * offerView; each call shown here passes true.
     */
    private void onBuyPremiumBasicClick(PurchasableSubjectEntity purchasableSubjectEntity, String skuId, boolean direction) {
        ConstraintSet set2 = new ConstraintSet();
        // The current constraints are cloned first so that applyTo changes only the top anchor of
        // the panel and keeps every other constraint.
        set2.clone(parentConstrain);
        if (direction) {
            set2.connect(R.id.additionalInformation, ConstraintSet.TOP, R.id.subView, ConstraintSet.BOTTOM);
        } else {
            set2.connect(R.id.additionalInformation, ConstraintSet.TOP, R.id.offerView, ConstraintSet.BOTTOM);
        }
        set2.applyTo(parentConstrain);
        if (additionalInformation.getVisibility() != View.VISIBLE) {

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            additionalInformation.startAnimation(animation);
            additionalInformation.setVisibility(View.VISIBLE);

            // Posted so that scrolling happens after the panel has been laid out as visible;
            // scrolling at once would stop short of the new content.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            Animation animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.blink_button);
            buyPremium.startAnimation(animation2);
        } else {
            // The purchase needs network access, and without it only a toast is shown.
            // getActivity() is cast to BaseSync2Activity, so the host activity has to be of that
            // type.
            if (NetworkStateReceiver.isNetworkAvailable(getActivity())) {
                purchaseSubscription(((BaseSync2Activity) getActivity()), skuId,
                        purchasableSubjectEntity.getInAppId(),
                        null,
                        null);

                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_basket_screen_action),
                        null, AmplitudeEventHelper.setBasketParam("buy_bundle"));
            } else {
                Toast.makeText(getActivity(), R.string.sync2_no_internet_connection_message,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills in the tier feature texts with the subject name and keeps the three radio buttons
     * mutually exclusive by hand. Each listener unchecks the other two, and those listeners then
     * run with isChecked=false and do nothing.
     */
    private void handleRadioButtons(PurchasableSubjectEntity data) {
        goldFeature.setText(getString(R.string.premium_plan_gold_basket_description, data.getName()));
        platinumFeature.setText(getString(R.string.premium_plan_platinum_basket_description, data.getName()));
        diamondFeature.setText(getString(R.string.premium_plan_diamond_basket_description, data.getName()));

        // On selection each listener shows that tier's info, sets the yearly price from
        // subscriptionMap and rebinds the buy button, so the buy action always matches the last
        // checked tier.
        goldRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Subscription subscription = subscriptionMap.get(SKU_GOLD_SUBSCRIPTION);
                platinumRadioButton.setChecked(false);
                diamondRadioButton.setChecked(false);
                platinumInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.GONE);
                goldInfo.setVisibility(View.VISIBLE);
                buyPremiumText.setText(R.string.premium_plan_gold_btn_basket_buy);
                bookPlusPremium.setText(getString(R.string.premium_plan_year_price, subscription.getYearPrice()));
                buyPremium.setOnClickListener((v) -> {
                    onBuyPremiumBasicClick(data, SKU_GOLD_SUBSCRIPTION, true);
                });
            }
        });

        platinumRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Subscription subscription = subscriptionMap.get(SKU_PLATINUM_SUBSCRIPTION);
                goldRadioButton.setChecked(false);
                diamondRadioButton.setChecked(false);
                goldInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.GONE);
                platinumInfo.setVisibility(View.VISIBLE);
                buyPremiumText.setText(R.string.premium_plan_platinum_btn_basket_buy);
                bookPlusPremium.setText(getString(R.string.premium_plan_year_price, subscription.getYearPrice()));
                buyPremium.setOnClickListener((v) -> {
                    onBuyPremiumBasicClick(data, SKU_PLATINUM_SUBSCRIPTION, true);
                });
            }
        });

        diamondRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                Subscription subscription = subscriptionMap.get(SKU_DIAMOND_SUBSCRIPTION);
                goldRadioButton.setChecked(false);
                platinumRadioButton.setChecked(false);
                goldInfo.setVisibility(View.GONE);
                platinumInfo.setVisibility(View.GONE);
                diamondInfo.setVisibility(View.VISIBLE);
                buyPremiumText.setText(R.string.premium_plan_diamond_btn_basket_buy);
                bookPlusPremium.setText(getString(R.string.premium_plan_year_price, subscription.getYearPrice()));
                buyPremium.setOnClickListener((v) -> {
                    onBuyPremiumBasicClick(data, SKU_DIAMOND_SUBSCRIPTION, true);
                });
            }
        });
    }

    /**
     * Hides the subscription offer and shows only the direct paths. Without free contents the
     * basket buy button remains. With free contents both buy buttons are hidden and the
     * get-for-free button appears, showing the remaining free count.
     */
    private void showDefaultBasketView(boolean hasFreeContents, PurchasableSubjectEntity data, UserEntity currentUser) {
        buyPremium.setVisibility(View.GONE);
        offerView.setVisibility(View.GONE);
        basketBuyButton.setVisibility(View.VISIBLE);

        // buyNowButton is hidden in both branches; only the listener and text it gets in the else
        // branch differ.
        if (!hasFreeContents) {
            buyNowButton.setVisibility(View.GONE);
        } else {
            freeContentCount.setText(getString(R.string.btn_free_gold_article,
                    currentUser.getShopFreeContentsCounts()));
            buyNowButton.setText(R.string.txt_basket_test_button);
            buyNowButton.setVisibility(View.GONE);
            basketBuyButton.setVisibility(View.GONE);
            buyNowButton.setOnClickListener((v) -> {
                trySubject(data.getInAppId(), false);
            });
            getForFreeButton.setVisibility(View.VISIBLE);
            // The get-for-free button claims the subject through the inherited getFreeBook with
            // the subject's own in-app id.
            getForFreeButton.setOnClickListener((v) -> {
                getFreeBook(data.getInAppId(), false, null, true);
            });
        }
    }

    @Override
    public void onDestroy() {
        // Closes the billing connection opened in setupBilling; the client was created in
        // onAttach, so it is non-null here.
        billingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Maps each result action to user feedback, and on success also navigates to the home screen.
     * Only actions registered in onStart are delivered.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("callback_purchase_failed".equals(intent.getAction())) {
                // a failed purchase gives no feedback here
            } else if ("callback_purchase_succeeded".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_purchase_successful_message, Toast.LENGTH_LONG).show();
                // A purchase started with a test id, which defaults to an empty string, also
                // reports that test as used. The network call runs on a new thread because it
                // blocks, and its failure is only printed.
                if (!TextUtils.isEmpty(testId)) {
                    new Thread(() -> {
                        try {
                            RestClientHelper.getRestClientInstance().consumeTest(sharedUserId, testId);
                        } catch (SyncException e) {
                            e.printStackTrace();
                        }
                    }).start();
                }
                openLearnCentre(context);
            } else if ("callback_free_failed".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_try_failed, Toast.LENGTH_SHORT).show();
            } else if ("callback_free_succeeded".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_purchase_successful_message, Toast.LENGTH_LONG).show();
                openLearnCentre(context);
            } else if ("callback_sync2_cloud_request_succeeded".equals(intent.getAction())) {
                Toast.makeText(getContext(), R.string.msg_premium_bought_successful, Toast.LENGTH_LONG).show();
                openLearnCentre(getContext());
            } else if ("callback_sync2_cloud_request_failed".equals(intent.getAction())) {
                MessageDialogFragment.show(getChildFragmentManager(), null, getString(R.string.sync2_purchase_failed_please_try_again_later));
            } else if ("callback_sync2_premium_received".equals(intent.getAction())) {
                openLearnCentre(getContext());
            } else if ("callback_try_succeeded".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_try_successful, Toast.LENGTH_LONG).show();
                AdjustEventHelper.logAdjustEvent(getString(R.string.adjust_book_tested));

                openLearnCentre(context);
            } else if ("callback_try_failed".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_try_failed, Toast.LENGTH_SHORT).show();
            } else if ("callback_try_failed_demo_limit".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_try_failed_demo_limit, Toast.LENGTH_SHORT).show();
            } else if ("callback_try_failed_already_bought".equals(intent.getAction())) {
                Toast.makeText(context, R.string.sync2_try_failed_demo_limit, Toast.LENGTH_SHORT).show();
            } else if ("callback_try_failed_strict_mode".equals(intent.getAction())) {
                Toast.makeText(context, R.string.strict_mode_shop_trial_message, Toast.LENGTH_SHORT).show();
            }
        }

        // Brings an existing HomeActivity to the front instead of creating a new one, then
        // finishes the host activity so that Back does not return to the basket.
        private void openLearnCentre(Context context) {
            Intent intent = HomeActivity.getIntent(context).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            getActivity().finish();
        }
    };
}

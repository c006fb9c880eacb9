/*
 * Shows one book group from the shop. A loader keyed by the group id in the arguments fills the
 * header (title, HTML description, cover, publisher logo, lowest price), and the group's subjects
 * are listed through BookDetailsListAdapter, which calls back into this fragment for try, buy,
 * free, coming-soon and cover clicks. Results of purchase, trial, free claim and shop init arrive
 * as local broadcasts, received only between onStart and onStop. A success opens the home activity
 * and finishes this one, and a finished init restarts the loader. The flags from newInstance
 * decide which subjects show, whether the price shows, and whether clicks lead to registration
 * instead of the shop.
 */
package de.obviza.sync2.ui.market.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.dao.shop.BookDao;
import de.obviza.sync2.db.shop.ShopDaoFactory;
import de.obviza.sync2.db.shop.entity.ShopSubjectEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.login.RegistrationActivity;
import de.obviza.sync2.ui.market.BasketActivity;
import de.obviza.sync2.ui.market.IMarketCallbacks;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.market.adapters.BookDetailsListAdapter;
import de.obviza.sync2.ui.market.loaders.BookDetailsLoader;
import de.obviza.sync2.ui.market.models.BookModel;
import de.obviza.sync2.ui.market.models.UserSubjectWish;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.sync2.ui.shop.billing.PurchaseFragment2;
import de.obviza.sync2.ui.shop.billing.ShopService2_;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.event.AdjustEventHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.util.ImageUtils;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookDetailsFragment extends PurchaseFragment2 implements IMarketCallbacks, View.OnClickListener
{
    private static final String IS_APP_INDEX = "isAppIndex";
    public static final String TAG = "BookDetailsFragment";
    private static final String BOOK_GROUP_ID = "group_id";
    private static final String DEEP_LINK = "link";
    private static final String ONBOARDING = "isOnboarding";
    private TextView mBookGroupTitle;
    private TextView mMinPrice;
    private TextView mBookGroupDescription;
    private ImageView mBookImageView;
    private ImageView mPublisherLogoImageView;
    private RecyclerView bookDetailsList;
    private BookDetailsListAdapter bookListAdapter;

    private ProgressBar mProgressBar;
    private RecyclerView.LayoutManager mLayoutManager;

    private View emptyView;
    private Button backToAllSubjectButton;
    private boolean isDeepLink;
    private boolean isOnboarding;
    private int linkType;
    private String inAppId;

    /**
     * This is the minimum gap in milliseconds between accepted try or buy clicks. lockAnchor holds
     * the time of the last accepted click and starts at 0, so the first click always passes.
     */
    private final int LOCK_TIMEOUT = 1000;
    private long lockAnchor = 0;
    /**
     * Set only when the loader returns a model with a book entity, and null until then.
     * onBuyBookClick treats null like an empty subject list, and onPause then skips the app-index
     * call.
     */
    private BookModel bookModel;
    private boolean isAppIndex;

    /**
     * Packs every option into the arguments bundle. Each key must match the one read in
     * onViewCreated, including the literal strings "inappid" and "linkType;".
     */
    public static BookDetailsFragment newInstance(String bookId, boolean isDeep, boolean isOnboarding, String inAppId, int linkType, boolean isAppIndex)
    {
        Bundle args = new Bundle();
        args.putString(BOOK_GROUP_ID, bookId);
        args.putString("inappid", inAppId);
        args.putBoolean(DEEP_LINK, isDeep);
        args.putBoolean(ONBOARDING, isOnboarding);
        args.putInt("linkType;", linkType);
        args.putBoolean(IS_APP_INDEX, isAppIndex);

        BookDetailsFragment fragment = new BookDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // If the host is not a MarketActivity or is not available, the exception is swallowed and
        // the title is left unchanged.
        try
        {
            MarketActivity activity = (MarketActivity) getActivity();
            activity.setTitle(getString(R.string.back_to_search));
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.sync2_book_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The arguments are copied into fields before the loader is restarted, because
        // onCreateLoader, onLoadFinished and the click handlers read these fields.
        isDeepLink = getArguments().getBoolean(DEEP_LINK, false);
        isOnboarding = getArguments().getBoolean(ONBOARDING, false);
        inAppId = getArguments().getString("inappid");
        linkType = getArguments().getInt("linkType;", 0);
        isAppIndex = getArguments().getBoolean(IS_APP_INDEX, false);
        mBookGroupTitle = (TextView) view.findViewById(R.id.book_group_title);
        mMinPrice = (TextView) view.findViewById(R.id.book_group_price);
        mBookGroupDescription = (TextView) view.findViewById(R.id.book_group_description);
        mBookImageView = (ImageView) view.findViewById(R.id.book_group_image);
        mPublisherLogoImageView = (ImageView) view.findViewById(R.id.book_group_publisher_icon);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        bookDetailsList = (RecyclerView) view.findViewById(R.id.books_group_list);
        emptyView = view.findViewById(R.id.emptyView);
        backToAllSubjectButton = (Button) view.findViewById(R.id.backToAllSubjectButton);
        view.findViewById(R.id.no_result_button).setOnClickListener(this);
        backToAllSubjectButton.setOnClickListener(this);
        // restartLoader discards any earlier result, so every new view loads again. onCreateLoader
        // shows the progress bar.
        getLoaderManager().restartLoader(R.id.book_detail_loader, null, mBookModelLoaderCallbacks);
        // The price is hidden during onboarding, or for a logged-in user in strict mode. Because
        // && binds tighter than ||, the user checks are evaluated only when not onboarding.
        if (isOnboarding || UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().isInStrictMode())
        {
            mMinPrice.setVisibility(View.INVISIBLE);
        }
        mBookImageView.setOnClickListener(v -> showSelectSubjectMessage());
    }

    private void showSelectSubjectMessage()
    {
        Toast.makeText(getContext(), R.string.msg_select_book, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // These are the result actions of the shop service. They are registered here and
        // unregistered in onStop, so results that arrive while the fragment is stopped are not
        // handled here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_purchase_failed");
        intentFilter.addAction("callback_purchase_succeeded");
        intentFilter.addAction("callback_try_succeeded");
        intentFilter.addAction("callback_try_failed");
        intentFilter.addAction("callback_try_failed_demo_limit");
        intentFilter.addAction("callback_init_finished");
        intentFilter.addAction("callback_init_failed");
        intentFilter.addAction("callback_free_succeeded");
        intentFilter.addAction("callback_free_failed");
        intentFilter.addAction("callback_try_failed_strict_mode");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        try
        {
            // Any exception while unregistering, for example from a missing activity, is ignored.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public void onOnboardingTestBookClick(String bookId)
    {
        // An extra registration event is logged only when the "noUsers" preference is true.
        // Registration always opens, carrying the book id.
        if (SharedPreferencesUtils.getBoolean(getContext(), "noUsers", false))
        {
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_registration_final_page_with_content), null, null);
        }
        startActivity(RegistrationActivity.getIntent(getActivity()).putExtra("BOOK_ID_EXTRA", bookId));
    }

    @Override
    public void onFreeBookClick(String subjectId, boolean isPromo)
    {
        // During onboarding, a free book leads to registration with the subject id and promo flag.
        // Otherwise the content is claimed through getFreeBook, and the outcome comes back as a
        // callback_free_* broadcast.
        if (isOnboarding)
        {
            startActivity(RegistrationActivity.getIntent(getActivity())
                    .putExtra("SUBJECT_ID_EXTRA", subjectId)
                    .putExtra("USE_DEFAULT_COUPON", isPromo));
        }
        else
        {
            getFreeBook(subjectId, isPromo, null, false);
        }
    }

    @Override
    public void onAudioIconClick()
    {
        Toast.makeText(getContext(), R.string.msg_content_contains_audio, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBookCoverClick(String bookId)
    {
        // Outside onboarding, a cover tap shows the same hint as the header image.
        if (!isOnboarding)
        {
            showSelectSubjectMessage();
        }
    }

    @Override
    public void onComingSoonClick(String inAppId)
    {
        // Exactly one message is chosen. Onboarding asks the user to register first, and no
        // network reports that. Otherwise a content wish for the in-app id is sent and the
        // coming-soon message is shown.
        int stringResID;
        boolean isOnboarding = this.isOnboarding;
        if (isOnboarding)
        {
            stringResID = R.string.msg_please_register_firstly;
        }
        else if (!NetworkStateReceiver.isNetworkAvailable(getContext()))
        {
            stringResID = R.string.no_internet_connection_message;
        }
        else
        {
            // The REST call runs on its own thread because Android forbids network calls on the
            // main thread. Its errors are only printed.
            final Runnable coming_soon = new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        RestClientHelper.getRestClientInstance().userContentWish(new UserSubjectWish(inAppId));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            };
            new Thread(coming_soon).start();
            stringResID = R.string.msg_coming_soon;
        }
        // mMinPrice serves only as the view the snackbar attaches to. The 3000 is a custom
        // duration in milliseconds, and the text is set to white with up to three lines.
        Snackbar snackbar = Snackbar.make(mMinPrice, stringResID, 3000);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setMaxLines(3);
        snackbar.show();
    }

    @Override
    public void onTestBookClick(String inAppId)
    {
        if (isOnboarding)
        {
            onOnboardingTestBookClick(inAppId);
        }
        else
        {
            showProgress(true);
            // Example: clicks at 5000 ms and 5600 ms are 600 apart, which is below 1000, so the
            // second click returns without trying. A click at 6100 ms passes and moves the anchor
            // to 6100.
            if (SystemDate.getCurrentDate().getTime() - lockAnchor < LOCK_TIMEOUT) // ignore repeated clicks
            {
                return;
            }
            lockAnchor = SystemDate.getCurrentDate().getTime();

            trySubject(inAppId, false);
        }
    }

    @Override
    public void onBuyBookClick(String inAppId)
    {
        // With no loaded model or no subjects, the purchase starts directly after the same
        // repeat-click guard. Otherwise the user goes to the basket with the in-app id and a
        // basket-view event is logged.
        if (bookModel == null || bookModel.getSubjects().isEmpty())
        {
            showProgress(true);
            if (SystemDate.getCurrentDate().getTime() - lockAnchor < LOCK_TIMEOUT) // ignore repeated clicks
            {
                return;
            }
            lockAnchor = SystemDate.getCurrentDate().getTime();
            purchase(inAppId);
        }
        else
        {
            startActivity(new Intent(getActivity(), BasketActivity.class).putExtra("subject_in_app", inAppId));
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_view_basket_screen_A), null, AmplitudeEventHelper.setViewedBasketScreen("shop"));
        }
    }

    LoaderManager.LoaderCallbacks<BookModel> mBookModelLoaderCallbacks = new LoaderManager.LoaderCallbacks<BookModel>()
    {
        @NonNull
        @Override
        public Loader<BookModel> onCreateLoader(int id, @Nullable Bundle args)
        {
            showProgress(true);
            // The loader gets the group id from the arguments, plus the link type and onboarding
            // flag already copied into fields.
            return new BookDetailsLoader(getContext(), getArguments().getString(BOOK_GROUP_ID), linkType, isOnboarding);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<BookModel> loader, BookModel bookModel)
        {
            showProgress(false);
            // A null model, or one without a book entity, counts as not found and goes to the else
            // branch.
            if (bookModel != null && bookModel.getBookEntity() != null)
            {
                emptyView.setVisibility(View.GONE);
                BookDetailsFragment.this.bookModel = bookModel;
                // With app indexing on, a view action for the book is started here and ended in
                // onPause, using the same model.
                if (isAppIndex && getBookAction(BookDetailsFragment.this.bookModel) != null)
                {
                    FirebaseUserActions.getInstance(getContext()).start(getBookAction(BookDetailsFragment.this.bookModel));
                }
                mBookGroupTitle.setText(bookModel.getBookEntity().getBookName());
                if (bookModel.getBookEntity().getBookDescription() != null)
                {
                    mBookGroupDescription.setText(Html.fromHtml(bookModel.getBookEntity().getBookDescription()));
                }
                ImageLoader imageLoader = new ImageLoader();
                imageLoader.displayImage(bookModel.getBookEntity().getBookImageId(), mBookImageView);
                // The logo is read from assets by the book owner, e.g. owner X gives
                // publisher/logo-X.png.
                Bitmap bmp = ImageUtils.getBitmapFromAsset("publisher/logo-" + bookModel.getBookEntity().getOwner() + ".png", getContext());
                mPublisherLogoImageView.setImageBitmap(bmp);

                // link type 203 points to a single subject of the book
                if (linkType != 203)
                {
                    // The minimum is taken before the 203 filtering below, so it covers every
                    // subject of the book. getMinPrice may finish the activity when the list is
                    // empty.
                    mMinPrice.setText(getString(R.string.min_price, getMinPrice(bookModel.getSubjects())));
                }
                mLayoutManager= new LinearLayoutManager(getContext());
                bookDetailsList.setLayoutManager(mLayoutManager);
                // For link type 203, the subjects are cut down to the first one whose in-app id
                // equals the argument's inAppId. If none match, the list becomes empty.
                if (linkType == 203)
                {
                    List<ShopSubjectEntity> subjectEntities = new ArrayList<>();
                    for (ShopSubjectEntity subjectEntity : bookModel.getSubjects())
                    {
                        if (TextUtils.equals(inAppId, subjectEntity.getInAppId()))
                        {
                            subjectEntities.add(subjectEntity);
                            break;
                        }
                    }
                    bookModel.setSubjects(subjectEntities);
                }
                boolean isFreeContentAvailable = false;
                boolean isStrictMode = false;
                // Both flags come from the logged-in user, and only outside onboarding. Otherwise
                // they stay false.
                if (!isOnboarding && UserManager.getInstance().getUser() != null)
                {
                    isFreeContentAvailable = UserManager.getInstance().getUser().getShopFreeContentsCounts() > 0;
                    isStrictMode = UserManager.getInstance().getUser().isInStrictMode();
                }
                bookListAdapter = new BookDetailsListAdapter(getContext(), BookDetailsFragment.this, bookModel.getSubjects(), isOnboarding, inAppId, isDeepLink,
                        linkType, isFreeContentAvailable, isStrictMode);
                bookDetailsList.setAdapter(bookListAdapter);
            }
            else
            {
                // Onboarding and deep links show the empty view. Normal entry starts the shop
                // service's init instead, and its callback_init_finished broadcast restarts this
                // loader.
                if (isOnboarding || isDeepLink)
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
                else
                {
                    try
                    {
                        ShopService2_.intent(getContext()).init().start();
                    }
                    catch (Exception exc)
                    {
                        FirebaseCrashlytics.getInstance().recordException(exc);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<BookModel> loader)
        {
        }
    };

    private String getMinPrice(List<ShopSubjectEntity> subjects)
    {
        // An empty subject list is treated as broken shop data. A toast is shown, an event is
        // logged, all books are deleted and the activity is finished, and then "1" is returned.
        if (subjects.isEmpty())
        {
            BookDao bookDao = ShopDaoFactory.getBookDao();
            Toast.makeText(ApplicationTrainer.getAppContext(), getString(R.string.error_shop_table), Toast.LENGTH_LONG).show();
            FirebaseEventHelper.logEvent(getString(R.string.firebase_shop_error), null);
            bookDao.deleteBooks();
            getActivity().finish();
            return "1";
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < subjects.size(); i++)
        {
            list.add(subjects.get(i).getPrice());
        }

        try
        {
            // The prices are sorted as strings in their natural order and the first is returned. A
            // null price in a list of two or more makes the sort throw NullPointerException, and
            // an empty string is returned instead.
            Collections.sort(list);
        } catch (NullPointerException e)
        {
            return "";
        }
        return list.get(0);
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every received action hides the progress bar first, including the actions that have
            // no other handling.
            showProgress(false);
            if ("callback_purchase_failed".equals(intent.getAction()))
            {
            }
            else if ("callback_purchase_succeeded".equals(intent.getAction()))
            {
                Toast.makeText(context, R.string.sync2_purchase_successful_message, Toast.LENGTH_LONG).show();
                openLearnCentre(context);
            }
            else if ("callback_try_succeeded".equals(intent.getAction()))
            {
                Toast.makeText(context, R.string.sync2_try_successful, Toast.LENGTH_LONG).show();
                AdjustEventHelper.logAdjustEvent(getString(R.string.adjust_book_tested));
                openLearnCentre(context);
            }
            else if ("callback_try_failed".equals(intent.getAction()))
            {
                Toast.makeText(context, R.string.sync2_try_failed, Toast.LENGTH_SHORT).show();
            }
            else if ("callback_try_failed_demo_limit".equals(intent.getAction()))
            {
                Toast.makeText(context, R.string.sync2_try_failed_demo_limit, Toast.LENGTH_SHORT).show();
            }
            else if ("callback_try_failed_already_bought".equals(intent.getAction()))
            {
                Toast.makeText(context, R.string.sync2_try_failed_demo_limit, Toast.LENGTH_SHORT).show();
            }
            else if ("callback_try_failed_strict_mode".equals(intent.getAction()))
            {
                Toast.makeText(context, R.string.strict_mode_shop_trial_message, Toast.LENGTH_SHORT).show();
            }
            else if ("callback_init_finished".equals(intent.getAction()))
            {
                // A finished init loads the book again. This matters after a first load that found
                // nothing and started the init.
                getLoaderManager().restartLoader(R.id.book_detail_loader, null, mBookModelLoaderCallbacks);
            }
            else if ("callback_init_failed".equals(intent.getAction()))
            {
            }
            else if ("callback_free_failed".equals(intent.getAction()))
            {
                Toast.makeText(context, R.string.sync2_try_failed, Toast.LENGTH_SHORT).show();
            }
            else if ("callback_free_succeeded".equals(intent.getAction()))
            {
                Toast.makeText(context, R.string.sync2_purchase_successful_message, Toast.LENGTH_LONG).show();
                openLearnCentre(context);
            }
        }

        private void openLearnCentre(Context context)
        {
            // REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new
            // one. This screen's activity is then finished.
            startActivity(HomeActivity.getIntent(context)
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            getActivity().finish();
        }
    };

    private void showProgress(boolean show)
    {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The retry button shows progress and, outside onboarding, starts the shop init again.
            // The resulting init broadcast hides the progress bar.
            case R.id.no_result_button:
                showProgress(true);
                if (!isOnboarding)
                {
                    ShopService2_.intent(getContext()).init().start();
                }
                break;
            case R.id.backToAllSubjectButton:
                // Finishes this screen and brings the market activity to the front, instead of
                // stacking a new one if one is already running.
                getActivity().finish();
                Intent marketIntent = new Intent(getActivity(), MarketActivity.class);
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(marketIntent);
                break;
        }
    }

    private Action getBookAction(BookModel bookModel)
    {
        // Builds a view action from the book's name and details page, or returns null when there
        // is no model. It is built again on each call from the same model.
        if (bookModel != null)
        {
            return Actions.newView(bookModel.getBookEntity().getBookName(), bookModel.getBookEntity().getBookDetailsPage());
        }
        return null;
    }

    @Override
    public void onPause()
    {
        // Ends the app-index action started in onLoadFinished, before the base class pauses.
        if (isAppIndex && getBookAction(bookModel) != null)
        {
            FirebaseUserActions.getInstance(getContext()).end(getBookAction(bookModel));
        }
        super.onPause();
    }
}

/*
 * Base for SupportActivity_, which fills title and url from intent extras and calls init once the
 * layout is set. init places a SupportFragment for the URL, applies the title and sets up the
 * toolbar.
 */
package de.obviza.sync2.ui.help;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.WebUrlLinkHelper;

public class SupportActivity extends BaseSync2Activity {

    public static final String TAG = SupportActivity.class.getSimpleName();
    private static String BASE_URL = WebUrlLinkHelper.getBaseUrlForWebPages();

    String title;
    String url;

    private String lastUrl = "";

    /**
     * Called through SupportActivity_.onViewChanged after setContentView. replace swaps out any
     * fragment already in the container, so a repeated call leaves one fragment. An empty title
     * keeps the default.
     */
    public void init() {

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SupportFragment.newInstance(url), "")
                .commit();

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        initToolBar();
    }

    @Override
    protected void onHomeClick() {
        onBackPressed();
    }

    /**
     * The intent targets SupportActivity_, so the title and url extras get injected into the
     * fields.
     */
    public static Intent getIntent(Context context, String title, String url) {
        return SupportActivity_
                .intent(context)
                .title(title)
                .url(url)
                .get();
    }
}

/*
 * Shows a four-page introduction built from bundled HTML pages in a ViewPager, with a "next"
 * button whose label follows the current page and a second button that starts the migration in the
 * hosting activity. onCreateView only inflates the layout and looks up the views. onStart attaches
 * the adapter, sets the button label for the current page and wires the listeners. The arrays
 * pages and buttonRes are read by the same pager position, so they must stay the same length. On
 * the last page the next button leaves the screen instead of advancing.
 */
package de.obviza.sync2.ui.migration;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.obviza.freeversion.beta.R;

public class MigrationPagerFragment extends Fragment {

  private ViewPager viewPager;

  /**
   * Each entry is also the asset file name, so position 0 loads migration/page1.html; the array
   * length is the page count.
   */
  private static final String[] pages = {"page1", "page2", "page3", "page4"};

  /**
   * Next-button label for each page, indexed by pager position; it needs one entry per page or
   * setText throws an index out of bounds.
   */
  private static final int[] buttonRes = {R.string.vorteile_anzeigen, R.string.premium_vorteilen,
      R.string.wechsel_vorteile, R.string.spater_wechseln};

  private Button next;
  private Button startApp;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.migration_pager_frg, container, false);

    viewPager = view.findViewById(R.id.view_pager);
    next = view.findViewById(R.id.next_page);
    startApp = view.findViewById(R.id.start_now);

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    // onStart runs again after every stop, and setting the adapter only once keeps the pager from
    // rebuilding its pages and jumping back to page 0.
    if (viewPager.getAdapter() == null) {
      viewPager.setAdapter(mPagerAdapter);
    }
    // onPageSelected only fires on a change, so the label for the page already showing at start or
    // after restore has to be set here.
    next.setText(buttonRes[viewPager.getCurrentItem()]);

    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // On the last page (index 3 of 4) the button goes through the activity's back handling
        // instead of moving on.
        if (viewPager.getCurrentItem() == pages.length - 1) {
          getActivity().onBackPressed();
          return;
        }

        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
      }
    });

    startApp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((MigrationActivity) getActivity()).startMigration();
      }
    });

    // setOnPageChangeListener replaces any earlier listener, so registering again in each onStart
    // does not stack listeners.
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        next.setText(buttonRes[position]);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  /**
   * Each page is a newly inflated WebView that is added to the container and returned as the page
   * key, which isViewFromObject then matches by identity.
   */
  private PagerAdapter mPagerAdapter = new PagerAdapter() {
    @Override
    public int getCount() {
      return pages.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

      WebView page = (WebView) LayoutInflater.from(getActivity())
          .inflate(R.layout.migration_pager_page, container, false);

      container.addView(page);

      // The masked size bits are ordered, so ">= LARGE" covers both large and extra large screens,
      // where text is zoomed to 130 percent.
      int screenSize = getResources().getConfiguration().screenLayout &
          Configuration.SCREENLAYOUT_SIZE_MASK;

      // Larger text on large and extra large screens
      if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
        page.getSettings().setTextZoom(130);
      }

      page.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      page.loadUrl(String.format("file:///android_asset/migration/%s.html", pages[position]));
      return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Pairs with addView in instantiateItem; without it, pages the pager drops would stay in the
      // container.
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }
  };
}

/*
 * Lets the user pick English, German or Spanish as the app language through Lingver. On creation
 * the current Lingver language gets the check mark. A tap stores the new locale on the application
 * and restarts at the home screen in a fresh task.
 */
package de.obviza.sync2.ui.preferences.new_pref;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.yariksoffice.lingver.Lingver;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity_;

/**
 * The switch in onClick uses R.id values as case labels, which this lint check reports when ids
 * are not constant.
 */
@SuppressLint("NonConstantResourceId")
public class LangActivity extends BaseSync2Activity implements View.OnClickListener {

    private TextView englishLang, germanLang, spanishLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_language);
        initToolBar();
        englishLang = findViewById(R.id.englishLang);
        germanLang = findViewById(R.id.germanLang);
        spanishLang = findViewById(R.id.spanishLang);
        englishLang.setOnClickListener(this);
        germanLang.setOnClickListener(this);
        spanishLang.setOnClickListener(this);
        showChecked(Lingver.getInstance().getLanguage());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each known row sets its locale on the application and then restarts; a click from any other
     * view id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.englishLang:
                Lingver.getInstance().setLocale(getApplication(), "en");
                restart();
                break;
            case R.id.germanLang:
                Lingver.getInstance().setLocale(getApplication(), "de");
                restart();
                break;
            case R.id.spanishLang:
                Lingver.getInstance().setLocale(getApplication(), "es");
                restart();
                break;
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the existing task, so no activity built under the old
     * locale stays on the back stack behind the new home screen.
     */
    private void restart(){
        finish();
        startActivity(new Intent(this, HomeActivity_.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Every branch sets all three rows, so exactly one row shows the check. Any value other than
     * "de" or "es", including null, ticks English.
     */
    private void showChecked(String lang){
        if (TextUtils.equals(lang, "de")) {
            germanLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
            spanishLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            englishLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }
        else if(TextUtils.equals(lang, "es")) {
            germanLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            spanishLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
            englishLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }
        else {
            germanLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            spanishLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            englishLang.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_orange_24dp, 0);
        }
    }
}

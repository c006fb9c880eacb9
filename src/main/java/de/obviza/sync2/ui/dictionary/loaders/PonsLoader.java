/*
 * Loads dictionary translations on a background thread. loadInBackground asks the REST client to
 * translate the question for the given languages and dictionary. It then flattens the nested
 * response into one list: each word class becomes a TranslationHeader, followed by one
 * TranslationItem per sense that has examples. The list field also records whether a load has run,
 * so onStartLoading forces a load only the first time. After a non-empty result, a per-user
 * preference flag limits the first-response analytics events and the achievement update to a
 * single occurrence.
 */
package de.obviza.sync2.ui.dictionary.loaders;

import android.content.Context;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.ui.dictionary.model.item.TranslationExample;
import de.obviza.sync2.ui.dictionary.model.item.TranslationHeader;
import de.obviza.sync2.ui.dictionary.model.item.TranslationItem;
import de.obviza.sync2.ui.dictionary.model.pons_response.PonsLanguages;
import de.obviza.sync2.ui.dictionary.model.pons_response.PonsResponse;
import de.obviza.sync2.ui.dictionary.model.pons_response.Sense;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PonsLoader extends AsyncTaskLoader<List<TranslationExample>> {

    private String question;
    /**
     * Set to a new list at the start of every load and left non-null even when the request fails,
     * so it also serves as the loaded flag.
     */
    private List<TranslationExample> dataList;
    private String sourceLanguage;
    private String dictionary;
    private String languages;

    public PonsLoader(Context context,
                      String question, String languages, String sourceLanguage, String dictionary) {
        super(context);
        this.question = question;
        this.languages = languages;
        this.sourceLanguage = sourceLanguage;
        this.dictionary = dictionary;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Later starts do not force a new request, because dataList is already set.
        if (dataList == null) {
            forceLoad();
        }
    }

    @Override
    public List<TranslationExample> loadInBackground() {
        dataList = new ArrayList<>();
        // Any exception ends parsing, including the one from a null languages list in the
        // response; items added before the failure stay in the returned list.
        try {
            PonsResponse response = RestClientHelper.getRestClientInstance()
                    .translateWord(question, languages, sourceLanguage, dictionary);
            TranslationHeader header;
            for (PonsLanguages ponsLanguages : response.getLanguages()) {
                for (Map.Entry<String, List<Sense>> stringListEntry : ponsLanguages.getWordClasses().entrySet()) {
                    // There is one header per word-class key, added before its senses, so the list
                    // reads header, items, header, items.
                    header = new TranslationHeader(stringListEntry.getKey());
                    dataList.add(header);
                    for (Sense sense : stringListEntry.getValue()) {
                        // The header takes the headword of the first sense that has one, even if
                        // that sense is then skipped for having no examples. For example, senses
                        // [s1 with headword Haus and no examples, s2] give a header with headword
                        // Haus but only an item for s2.
                        if (TextUtils.isEmpty(header.getHeadword())) {
                            header.setHeadword(sense.getHeadword());
                        }

                        // remove(0) changes the sense's own example list, and arguments are
                        // evaluated left to right. With examples [a, b, c], a is the main entry
                        // and [b, c] are the rest. A sense without examples is skipped.
                        if (sense.getExamples() == null || sense.getExamples().isEmpty()) {
                            continue;
                        }
                        TranslationItem translationItem = new TranslationItem(
                                ponsLanguages.getLanguage(),
                                sense.getHeader(),
                                sense.getExamples().remove(0),
                                sense.getHeadword(),
                                sense.getExamples());
                        dataList.add(translationItem);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String userDnsId = UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext());
        // Prefixing the user's id gives each user a separate first-response flag.
        String key = userDnsId + "DICTIONARY_FIRST_RESPONSE";
        if (!dataList.isEmpty()) {
            // A missing key reads as true, so the first non-empty result for a user logs the
            // events; the key is then set to false.
            if (SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), key, true)) {
                FirebaseEventHelper.logEvent(ApplicationTrainer.getAppContext().getString(R.string.firebase_pons_response), null);
                AmplitudeEventHelper.logAmplitudeEvent(ApplicationTrainer.getAppContext().getString(R.string.amplitude_pons_response), null, null);
                SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), key, false);
                // The achievement update runs on a thread of its own, and the list is returned
                // without waiting for it.
                new Thread(() ->
                        ContentDAOFactory.getAchievementDAO().updateMobileStatus("dictionaryUsed", true)).start();
            }
        }
        return dataList;
    }
}

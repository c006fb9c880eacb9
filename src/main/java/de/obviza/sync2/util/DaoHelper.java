package de.obviza.sync2.util;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.PhaseTourDao;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.db.content.entity.PhaseTourEntity;
import de.obviza.util.Log;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class DaoHelper {

    public static String strip(final String original) {
        String fomatted = original;
        if (StringUtils.isNotBlank(original)) {
            fomatted = StringEscapeUtils.unescapeHtml4(original)
                    .replace('\u00A0', ' ')
                    .replaceAll("<.*?>", "")
                    .replaceAll("\\[\\{~.*?~\\}\\]", "")
                    .replaceAll("\t", "")
                    .replaceAll("\n", "")
                    .replaceAll("\r", "")
                    .replaceAll("\\u000B", " ")
                    .replaceAll("\f", " ")
                    .replaceAll(" +", " ")
                    .trim();
        } else {
            fomatted = "";
        }
        return fomatted;
    }

    public static Cursor getCursor(GenericRawResults<String[]> result) {
        AndroidDatabaseResults results = (AndroidDatabaseResults) result.closeableIterator().getRawResults();
        return results.getRawCursor();
    }

    /**
     * @return A string of 'length' '?' separated by ','
     */
    public static String makePlaceholdersForParams(int length) {
        if (length < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(length * 2 - 1);
            sb.append("?");
            for (int i = 1; i < length; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    public static void insertAchievements() {
        try {
            final Context context = ApplicationTrainer.getAppContext();
            ContentDAOFactory.getAchievementDAO().deleteAll();
            if (ContentDAOFactory.getAchievementDAO().getCount() == 0) {
                TransactionManager.callInTransaction(ContentDAOFactory.getAchievementDAO().getConnectionSource(),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                InputStream is = context.getResources().openRawResource(R.raw.achievements);
                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    try {
                                        ContentDAOFactory.getAchievementDAO().executeRawNoArgs(line);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                reader.close();
                                is.close();
                                return null;
                            }
                        });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void insertPhaseTour() {
        try {
            ApplicationTrainer.getAppContext();
            final List<PhaseEntity> phases = ContentDAOFactory.getPhaseDAO().getActivePhases();
            final PhaseTourDao phaseTourDao = ContentDAOFactory.getPhaseTourDao();


            TransactionManager.callInTransaction(ContentDAOFactory.getPhaseDAO().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (PhaseEntity phase : phases) {
                                phaseTourDao.createIfNotExists(new PhaseTourEntity(phase));
                            }
                            return null;
                        }
                    });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void insertHints() {
        try {
            final Context context = ApplicationTrainer.getAppContext();
            if (ContentDAOFactory.getHintDAO().getCount() == 0) {
                TransactionManager.callInTransaction(ContentDAOFactory.getHintDAO().getConnectionSource(),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                InputStream is = context.getResources().openRawResource(R.raw.hints);
                                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    try {
                                        int affected = ContentDAOFactory.getHintDAO().executeRawNoArgs(line);
                                        Log.i("INSERTING HINTS", line + "\n affected " + affected);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                reader.close();
                                is.close();
                                return null;
                            }
                        });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

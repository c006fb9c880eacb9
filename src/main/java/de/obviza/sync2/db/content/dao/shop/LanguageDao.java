/*
 * Reads the languages for the market filter: each language with a purchasable subject flagged for
 * the chosen country, once per language, sorted by subjectSortOrder.
 */
package de.obviza.sync2.db.content.dao.shop;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.shop.entity.LanguageEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LanguageDao extends BaseDaoImpl<LanguageEntity, String> {

    public LanguageDao(ConnectionSource connectionSource,
                       Class<LanguageEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<LanguageEntity> getLanguagesForFilter(boolean isAT) {
        List<LanguageEntity> languageEntityList = new ArrayList<>();
        // Because the WHERE tests p's flag, languages without any matching purchasable subject are
        // dropped despite the left join.
        String alphabetFilterQuery = isAT ?
                "SELECT l.* FROM  language l  LEFT JOIN purchasable_subject p ON  l._id = p.disciplineId WHERE p.isAT = 1 "
                :
                "SELECT l.* FROM  language l  LEFT JOIN purchasable_subject p ON  l._id = p.disciplineId WHERE p.isDE = 1 ";
        try {
            StringBuilder nativeSql = new StringBuilder();
            // Grouping by language id removes repeats when a language has several subjects.
            nativeSql.append(alphabetFilterQuery)
                    .append(" GROUP BY l._id ORDER BY l.subjectSortOrder; ");

            GenericRawResults<LanguageEntity> languageEntityGenericRawResults = queryRaw(nativeSql.toString(), getRawRowMapper());

            languageEntityList = languageEntityGenericRawResults.getResults();

            return languageEntityList;
        } catch (Exception e){
            e.printStackTrace();
        }
        return languageEntityList;
    }
}

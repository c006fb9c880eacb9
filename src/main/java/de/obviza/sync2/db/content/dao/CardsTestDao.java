/*
 * Keeps the cardsForTest rows that link cards to tests, with deletes by test or by card and a
 * lookup of one test's cards. The deletes pass SQLException to the caller, while the lookup
 * returns an empty list on failure.
 */
package de.obviza.sync2.db.content.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.CardsTestEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CardsTestDao extends BaseDaoImpl<CardsTestEntity, String> implements Dao<CardsTestEntity, String> {
    public CardsTestDao(ConnectionSource connectionSource, Class<CardsTestEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Removes every card link of one test by exact testId match.
     */
    public void deleteAllCardsForTest(String testId) throws SQLException {
        //noinspection SqlNoDataSourceInspection,SqlDialectInspection
        executeRaw(" DELETE FROM cardsForTest " +
                "WHERE testId=?;", testId);
    }

    /**
     * Removes the card's links from every test by exact cardId match, unlike the LIKE-based
     * deletes of the activation DAOs.
     */
    public void deleteByCardId(String idCard) throws SQLException {
        // noinspection SqlNoDataSourceInspection,SqlDialectInspection
        executeRaw(" DELETE FROM cardsForTest " +
                "WHERE cardId=?;", idCard);
    }

    /**
     * Returns the test's card rows in no given order; an empty list when none exist or the query
     * fails.
     */
    public List<CardsTestEntity> getCardListById(String testId){
        List<CardsTestEntity> cardsList = new ArrayList<>();

// noinspection SqlDialectInspection,SqlNoDataSourceInspection
        String query = " SELECT * FROM cardsForTest WHERE testId=?;";
        try {
            GenericRawResults<CardsTestEntity> queryResults = queryRaw(query, getRawRowMapper(), testId);
            cardsList = queryResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }

         return cardsList;
    }
}

/*
 * Lists the publishers to show in the market filter for one country, ordered by
 * publisherSortOrder, returning an empty list if the query fails.
 */
package de.obviza.sync2.db.content.dao.shop;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.shop.entity.PublisherEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PublisherDao extends BaseDaoImpl<PublisherEntity, String> {

    public PublisherDao(ConnectionSource connectionSource,
                        Class<PublisherEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<PublisherEntity> getActivePublisher(boolean isAT) {

        List<PublisherEntity> activePublisherFilter = new ArrayList<>();

        // Restricts the joined subjects to the chosen country's flag.
        String locationAlphabetFilterQuery = isAT ? " AND purchasable_subject.isAT = 1 " :
                " AND purchasable_subject.isDE = 1 ";

        try {
            StringBuilder nativeSql = new StringBuilder();

            // The WHERE on publisherSortOrder drops subjects with no matching publisher and
            // publishers with a negative sort order. HAVING SUM(isActive) > 0 keeps only
            // publishers with at least one active subject in the group; e.g. subjects with
            // isActive 0, 0 and 1 keep the publisher. Only id, imageName and name are selected for
            // the row mapper.
            nativeSql.append("SELECT publisher._id, publisher.imageName, publisher.name")
                    .append(" FROM purchasable_subject LEFT JOIN publisher")
                    .append(" ON publisher._id = purchasable_subject.owner")
                    .append(" WHERE publisher.publisherSortOrder >=0 ")
                    .append(locationAlphabetFilterQuery)
                    .append(" GROUP BY publisher._id")
                    .append(" HAVING SUM(isActive) > 0")
                    .append(" ORDER BY publisher.publisherSortOrder ");

            GenericRawResults<PublisherEntity> activePublisher = queryRaw(nativeSql.toString(), getRawRowMapper());
            activePublisherFilter = activePublisher.getResults();
            return activePublisherFilter;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return activePublisherFilter;
    }

}

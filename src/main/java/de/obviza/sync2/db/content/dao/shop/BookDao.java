/*
 * Raw SQL queries on the book table for the market views: featured books, filtered books, text
 * search, lookup by id or details page, and clearing the table. Every listing takes isAT, which
 * picks the AT or DE availability flag and the matching active-sum column, and licenseOnly, which
 * when false also requires a positive active sum. Rows are mapped to BookEntity with the DAO's raw
 * row mapper. Most failures are printed or reported and turned into an empty list, while
 * deleteBooks rethrows.
 */
package de.obviza.sync2.db.content.dao.shop;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.shop.entity.BookEntity;
import de.obviza.sync2.ui.market.models.SelectedFilter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BookDao extends BaseDaoImpl<BookEntity, String> {

    public BookDao(ConnectionSource connectionSource,
                   Class<BookEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<BookEntity> getPopular(final boolean licenseOnly, boolean isAT) {
        try {
            String activeStatement = "";
            // isAT chooses which country flag a book must have set.
            String locationAlphabetFilterQuery = isAT ? " AND isAT = 1 " : " AND isDE = 1 ";

            // With licenseOnly true, books without active content are kept too.
            if (!licenseOnly) {
                activeStatement = isAT ? " AND activeSumAT>0 AND activeSumAT IS NOT NULL " : " AND activeSum>0 AND activeSum IS NOT NULL ";
            }

            StringBuilder nativeSql = new StringBuilder();

            // Only featured books are returned.
            nativeSql.append("SELECT * FROM book WHERE bookFeatured=1");
            nativeSql.append(locationAlphabetFilterQuery);
            nativeSql.append(activeStatement);

            GenericRawResults<BookEntity> rawBook = queryRaw(
                    nativeSql.toString(),
                    getRawRowMapper());

            return rawBook.getResults();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<BookEntity> getFiltered(SelectedFilter filter, boolean licenseOnly, boolean isAT) {

        try {
            String bookQuery = "";
            // Stays " WHERE " unless at least one filter condition is built below.
            String filterQuery = " WHERE ";
            String activeStatement = "";
            List<String> queryArgs = new ArrayList<>();

            if (!licenseOnly) {
                activeStatement = isAT ? " AND activeSumAT>0 AND activeSumAT IS NOT NULL " : " AND activeSum>0 AND activeSum IS NOT NULL";
            }

            final String LanguageFilterQueryTemplate = "disciplineId = ?";
            // Each set filter adds its condition, WHERE for the first and AND for later ones, and
            // adds its argument to queryArgs in the same order as its placeholder.
            if (!TextUtils.isEmpty(filter.getLanguage())) {
                bookQuery += " WHERE " + LanguageFilterQueryTemplate;
                queryArgs.add(filter.getLanguage());
            }

            final String LocationFilterQueryTemplate = " targetGroups LIKE ? ";
            final String LocationFilterQueryTemplateAT = " targetGroupsAT LIKE ? ";
            if (!TextUtils.isEmpty(filter.getLocation())) {
                if (TextUtils.isEmpty(bookQuery)) {
                    bookQuery += " WHERE ";
                } else {
                    bookQuery += " AND ";
                }
                if (isAT) {
                    bookQuery += LocationFilterQueryTemplateAT;
                } else {
                    bookQuery += LocationFilterQueryTemplate;
                }
                // The location is wrapped in % so it matches anywhere inside the target groups
                // text.
                queryArgs.add("%" + filter.getLocation() + "%");
            }

            final String LocationPublisherFilterQueryTemplate = " owner = ? ";
            if (!TextUtils.isEmpty(filter.getPublisher())) {
                if (TextUtils.isEmpty(bookQuery)) {
                    bookQuery += " WHERE ";
                } else {
                    bookQuery += " AND ";
                }
                bookQuery += LocationPublisherFilterQueryTemplate;
                queryArgs.add(filter.getPublisher());
            }

            // The country flag is appended only when some filter condition exists.
            if (isAT) {
                if (!TextUtils.isEmpty(bookQuery)) {
                    filterQuery = bookQuery + " AND isAT = 1 ";
                }
            } else {
                if (!TextUtils.isEmpty(bookQuery)) {
                    filterQuery = bookQuery + " AND isDE = 1 ";
                }
            }
            if (!licenseOnly) {
                if (filterQuery.contains("WHERE")) {

                    filterQuery += activeStatement;

                } else {

                    if (isAT) {
                        filterQuery += " WHERE activeSumAT>0 AND activeSumAT IS NOT NULL ";
                    } else {
                        filterQuery += " WHERE activeSum>0 AND activeSum IS NOT NULL ";
                    }

                }
            }
            // Rows sharing a bookSortOrder are collapsed into one per value.
            filterQuery += " GROUP BY bookSortOrder";
            GenericRawResults<BookEntity> rawBook = queryRaw(
                    "SELECT * FROM book" + filterQuery,
                    getRawRowMapper(),
                    queryArgs.toArray(new String[0]));

            return rawBook.getResults();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // fallback: all active books
        try {
            GenericRawResults<BookEntity> rawBook = queryRaw(
                    "SELECT * FROM book WHERE activeSum>0 ",
                    getRawRowMapper());

            return rawBook.getResults();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void deleteBooks() {
        try {
            // Deletes every book row; unlike the other methods, a failure is rethrown as an
            // unchecked exception.
            updateRaw("DELETE from book");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public BookEntity getByIdOrUrl(String id) throws SQLException {
        // Matches an exact id or a details page matched by LIKE against the same string, returning
        // the first hit or null.
        return queryBuilder()
                .where()
                .eq("_id", id)
                .or()
                .like("bookDetailsPage", id).queryForFirst();
    }

    public List<BookEntity> getSearchResult(String constraint, boolean licenseOnly, boolean isAT) {

        // The constraint is wrapped in % for substring matching and bound to all four
        // placeholders.
        String constraintParm = "%" + constraint + "%";
        String activeStatement = "";
        String locationAlphabetFilterQuery = isAT ? " AND isAT = 1" : " AND isDE = 1";

        try {

            StringBuilder nativeSql = new StringBuilder();

            nativeSql.append("SELECT * FROM book WHERE ");

            if (!licenseOnly) {
                // The active condition ends in AND so that the parenthesised OR group can follow
                // it directly.
                activeStatement = isAT ? "activeSumAT>0 AND " : "activeSum>0 AND ";
                nativeSql.append(activeStatement);
            }

            nativeSql
                    .append("( bookName LIKE ? OR ")
                    .append("bookNormalizedName LIKE ? OR ")
                    .append("bookDescription LIKE ? OR ")
                    .append("REPLACE(isbn,'-','') LIKE ? ESCAPE '-' " + " )")
                    .append(locationAlphabetFilterQuery);

            GenericRawResults<BookEntity> rawBook = queryRaw(
                    nativeSql.toString(),
                    getRawRowMapper(),
                    constraintParm, constraintParm, constraintParm, constraintParm);

            return rawBook.getResults();
        } catch (SQLException e) {
            // The failure is sent to Crashlytics and an empty list is returned.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return new ArrayList<>();
    }

}

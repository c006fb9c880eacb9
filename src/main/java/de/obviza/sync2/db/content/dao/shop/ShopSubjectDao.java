/*
 * Loads shop subjects from the purchasable_subject table with a raw SQL query whose rows are
 * mapped to ShopSubjectEntity, adding a computed hasAudio column.
 */
package de.obviza.sync2.db.content.dao.shop;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.shop.entity.ShopSubjectEntity;
import de.obviza.sync2.util.GenericRowMapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for shop subjects.
 */
public class ShopSubjectDao extends BaseDaoImpl<ShopSubjectEntity, String> implements Dao<ShopSubjectEntity, String> {

    /**
     * Creates a new instance.
     *
     * @param connectionSource the source to connect
     * @param dataClass        the entity class
     * @throws java.sql.SQLException
     */
    public ShopSubjectDao(ConnectionSource connectionSource,
                          Class<ShopSubjectEntity> dataClass) throws java.sql.SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Matches rows whose bookId or bookDetailsPage equals the id under LIKE, with no wildcards
     * added. bookId must not be null. SQL and mapping errors are printed, and the result is then
     * an empty list.
     */
    public List<ShopSubjectEntity> listByBookId(String bookId, int mode, boolean show) {
        StringBuilder sb = new StringBuilder(" SELECT ( ps.name LIKE '%audio%' OR ps.in_app_id LIKE '%audio%' ) hasAudio, ps.* FROM  purchasable_subject ps  WHERE (ps.bookId LIKE '[id]' OR ps.bookDetailsPage LIKE '[id]')");
        // For any mode other than 203, only rows with isActive non-zero or with coming_soon = 1
        // are kept.
        if (mode != 203) {
            sb.append(" AND (isActive!=0 OR ( coming_soon IS NOT NULL AND coming_soon = 1))");
        }
        // No leading space is needed because the preceding fragment always ends with a closing
        // parenthesis.
        sb.append("ORDER BY ps.sortOrder ASC");

        List<ShopSubjectEntity> subjects = new ArrayList<>();
        try {
            // single quotes are doubled so the id stays inside the SQL literal
            GenericRawResults<ShopSubjectEntity> genericRawResults = queryRaw(sb.toString().replace("[id]", bookId.replace("'", "''")), new GenericRowMapper(ShopSubjectEntity.class));
            subjects = genericRawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return subjects;
    }
}

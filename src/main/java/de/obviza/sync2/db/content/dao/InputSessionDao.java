/*
 * Reads and updates input session rows: a lookup by session id, a raw joined query that summarizes
 * each session with its card count and subject name, and an update of the last share date.
 * ORMLite's raw row mapper maps the summary rows into InputSessionEntity by matching the selected
 * column names.
 */
package de.obviza.sync2.db.content.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.InputSessionEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InputSessionDao extends BaseDaoImpl<InputSessionEntity, String> implements Dao<InputSessionEntity, String> {

    public InputSessionDao(ConnectionSource connectionSource, Class<InputSessionEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public InputSessionEntity getBySessionId(String sessionId) throws SQLException {
        return queryBuilder().where().eq("session_id", sessionId).queryForFirst();
    }

    public List<InputSessionEntity> getSessionList() {
        // The inner joins keep only sessions that have at least one linked card present in card
        // and a subject present in subject; grouping yields one row per session_id.
        String query = "SELECT session_id, s.subject_id, count(ist.card_id) AS cards_count, s.created_date, last_share_date, sub.name AS subject_name " +
                " FROM input_session s " +
                " JOIN input_session_to_card ist ON s.session_id = ist.input_session_id " +
                " JOIN card c ON ist.card_id = c._id " +
                " JOIN subject sub ON s.subject_id = sub._id " +
                " GROUP BY session_id";
        try {
            return queryRaw(query, getRawRowMapper()).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // On failure an empty list is returned, so callers cannot tell an error from having no
        // sessions.
        return new ArrayList<>();
    }

    /**
     * The session id is bound as a parameter. A failure is printed and swallowed.
     */
    public void updateLastSharedDate(String sessionId, long sharedDate) {
        // sharedDate is a long written straight into the SQL text as a number; only the session id
        // is bound.
        String query = "UPDATE input_session" +
                " SET last_share_date=" + sharedDate +
                " WHERE session_id=?;";
        try {
            updateRaw(query, String.valueOf(sessionId));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

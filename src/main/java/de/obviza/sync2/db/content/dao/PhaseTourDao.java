package de.obviza.sync2.db.content.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.entity.PhaseTourEntity;

import java.sql.SQLException;

public class PhaseTourDao extends BaseDaoImpl<PhaseTourEntity, String> {
    public PhaseTourDao(ConnectionSource connectionSource, Class<PhaseTourEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Marks the tour of the given phase as shown.
     * @param phaseNumber - phase number.
     */
    public void setTourComplited(int phaseNumber){
        // The phase number is bound as a parameter.
        StringBuilder queryStr = new StringBuilder();
        queryStr.append("UPDATE phase_tour SET was_shown=1");
        queryStr.append(" WHERE phase_number=?;");
        // SQLException and IllegalStateException are swallowed, so callers get no sign that the
        // row was not marked.
        try {
            this.updateRaw(queryStr.toString(), String.valueOf(phaseNumber));
        } catch (SQLException | java.lang.IllegalStateException e) {
        }
    }
}

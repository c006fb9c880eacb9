/*
 * Reads and maintains the phase table through ORMLite query builders and raw SQL, keyed on the
 * "number" column. Lookups fall back instead of returning nothing. getByPhaseNumber substitutes
 * phase 1 or the highest phase, and getMaxPhase builds an unsaved entity when nothing is found.
 * createDefaultPhases clears the table, then stores one row per entry of the duration array from
 * the static phaseCalculation, so phase numbers equal array indices. Apart from getByPhaseNumber,
 * which rethrows unchecked, and getPhasesForSubject, which runs no query of its own, the methods
 * catch SQLException and return an empty or default value.
 */
package de.obviza.sync2.db.content.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PhaseDAO extends BaseDaoImpl<PhaseEntity, String> implements Dao<PhaseEntity, String> {


    public static final String TAG = "PhaseDAO";

    /**
     * DAO constructor. Should not be called directly, but is needed for framework.
     *
     * @param connectionSource - ConnectionSource
     * @param dataClass        - Class of DAO.
     * @throws SQLException - Database exception (e.g. parsing error).
     */
    public PhaseDAO(ConnectionSource connectionSource, Class<PhaseEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }


    /**
     * Delete all phases from db.
     */
    public void deleteAll() {
        try {
            String query = "DELETE FROM phase";
            // The raw DELETE removes every row at once; a failure is only printed, so callers
            // cannot tell whether the table was cleared.
            executeRaw(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row whose number matches. If there is none, numbers below 1 fall back to phase 1
     * and all others fall back to getMaxPhase. With phases 0 to 7 stored, -1 gives phase 1, 0
     * gives phase 0 and 12 gives phase 7.
     */
    public PhaseEntity getByPhaseNumber(int phaseNumber) {
        try {
            QueryBuilder<PhaseEntity, String> queryPhases = queryBuilder();
            Where<PhaseEntity, String> where = queryPhases.where();
            where.eq("number", phaseNumber);
            PreparedQuery<PhaseEntity> query = queryPhases.prepare();
            PhaseEntity fetchObject = queryForFirst(query);
            if (fetchObject == null) {
                // For a low number the result stays null if phase 1 is also absent.
                if (phaseNumber < 1) {
                    queryPhases = queryBuilder();
                    where = queryPhases.where();
                    where.eq("number", 1);
                    query = queryPhases.prepare();
                    fetchObject = queryForFirst(query);
                }
                else {
                    // getMaxPhase never returns null, so a number of 1 or more always yields an
                    // entity.
                    fetchObject = getMaxPhase();
                }
            }

            return fetchObject;
        } catch (SQLException e) {
            // Unlike the other lookups here, database errors propagate, wrapped in an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    public PhaseEntity getMaxPhase() {
        PhaseEntity result = null;
        try {
            QueryBuilder<PhaseEntity, String> queryPhases = queryBuilder();
            // Sorting by number descending makes the first row the highest phase.
            queryPhases.orderBy("number", false);
            PreparedQuery<PhaseEntity> query = queryPhases.prepare();

            result = queryForFirst(query);

        } catch (SQLException e) {
            Log.e("phase6", "java.sql.SQLException ", e);
        }
        if (result == null) {
            // Reached when the table is empty or the query failed; this entity is only constructed
            // and never stored.
            result = new PhaseEntity(8, 8);
        }
        return result;
    }

    /**
     * Get all phases in db. Ordered by number.
     *
     * @return All phases in db.
     */
    public List<PhaseEntity> getAllPhases() {
        List<PhaseEntity> phases = new ArrayList<>();
        try {
            QueryBuilder<PhaseEntity, String> queryPhases = queryBuilder();
            queryPhases.orderBy("number", true);
            PreparedQuery<PhaseEntity> query = queryPhases.prepare();
            // On failure the empty list created above is returned instead.
            phases = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return phases;
    }

    public List<PhaseEntity> getAllPhasesForTour() {
        List<PhaseEntity> result = new ArrayList<>();

        try {
            // Keeps phases that have a phase_tour row whose _id equals the phase number and whose
            // was_shown is 0. DISTINCT lists a phase once even when several tour rows match.
            String query = "SELECT DISTINCT phase.* FROM phase " +
                    "JOIN phase_tour on phase.number = phase_tour._id " +
                    "WHERE phase_tour.was_shown = 0";
            // getRawRowMapper maps the selected phase.* columns onto PhaseEntity using this DAO's
            // field configuration.
            GenericRawResults<PhaseEntity> rawResults = queryRaw(
                    query,
                    getRawRowMapper());
            result = rawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Get all phases in db, except phase 0. Ordered by number.
     *
     * @return All phases in db, except phase 0.
     */
    public List<PhaseEntity> getActivePhases() {
        List<PhaseEntity> phases = new ArrayList<>();
        try {
            QueryBuilder<PhaseEntity, String> queryPhases = queryBuilder();
            queryPhases.orderBy("number", true);
            Where<PhaseEntity, String> where = queryPhases.where();
            where.gt("number", 0);
            PreparedQuery<PhaseEntity> query = queryPhases.prepare();
            phases = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return phases;
    }

    public List<PhaseEntity> getPhases(int from) {
        List<PhaseEntity> phases = new ArrayList<>();
        try {
            QueryBuilder<PhaseEntity, String> queryPhases = queryBuilder();
            queryPhases.orderBy("number", true);
            Where<PhaseEntity, String> where = queryPhases.where();
            where.ge("number", from);
            PreparedQuery<PhaseEntity> query = queryPhases.prepare();
            phases = query(query);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return phases;
    }

    public List<String> getPhasesForSubject(String subjectId) {
        List<String> result = new ArrayList<>();
        List<String[]> data = ContentDAOFactory.getSubjectDAO().getPhasesStatisticBySubject(subjectId);
        for(String[] row: data) {
            // Rows whose first column is the text "0" are skipped; the second column of every
            // other row is collected in the order the subject DAO returned them.
            if(row[0].equals("0")) {
                continue;
            }
            result.add(row[1]);
        }
        return result;
    }


    /**
     * Creates default phases.
     */
    public void createDefaultPhases() {
        try {
            // deleteAll handles its own SQLException, so the catch below only sees failures from
            // create.
            deleteAll();

            int numberOfPhases = 6;
            int firstPhaseDuration = 90;
            // Six phases with base 90 give an array of length 8: {0, 0, 1, 3, 9, 29, 90,
            // Integer.MAX_VALUE}.
            int[] phaseDurations = phaseCalculation(numberOfPhases, firstPhaseDuration);

            for (int i = 0; i < phaseDurations.length; i++) {

                int duration = phaseDurations[i];

                // The index becomes the phase number, so phases 0 to 7 are written with the
                // durations above.
                PhaseEntity phase = new PhaseEntity(i, duration);
                create(phase);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove phase with given number.
     *
     * @param phaseId Number of phase to be removed.
     */
    public void removePhase(int phaseId) {
        try {
            DeleteBuilder<PhaseEntity, String> statementBuilder = deleteBuilder();
            Where<PhaseEntity, String> where = statementBuilder.where();
            where.eq("number", phaseId);
            // Every row whose number equals phaseId is deleted.
            statementBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks if there are any phases.
     *
     * @return true if phases are found.
     */
    public boolean hasPhases() {
        boolean result = false;
        try {
            QueryBuilder<PhaseEntity, String> queryPhases = queryBuilder();
            // With count-of set, the prepared statement selects COUNT(*), so countOf reads one
            // number instead of loading rows.
            queryPhases.setCountOf(true);
            PreparedQuery<PhaseEntity> query = queryPhases.prepare();
            if (countOf(query) > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /*
     * calculate the phase duration from the base value and the number of phases
     */
    private static int phaseDuration(final int phaseNumber, final int baseValue, final int numberOfPhases) {

		/*
         * phase 1 has a duration of 0
		 */
        if (phaseNumber == 1) {
            return 0;
        }

        // The exponent rises linearly, from 0 at phase 2 to 1 at the last phase, so durations grow
        // geometrically from 1 up to baseValue.
        float xDuration = phaseNumber - 2.0F;

        // With numberOfPhases of 2, phase 2 divides 0 by 0; the NaN passes through Math.pow and
        // Math.round turns it into 0.
        float xDurationLimit = numberOfPhases - 2.0F;
        // Math.round returns a long that is narrowed to int. For base 90 and six phases, phase 4
        // is 90^(2/4) ≈ 9.49, giving 9.
        return (int) Math.round(Math.pow(baseValue, xDuration / xDurationLimit));
    }


    /*
     * return array with phase durations for all phases
     */
    public static int[] phaseCalculation(final int numberOfPhases, final int baseValue) {
		/*
         * Calculate the duration of each phase
		 */
        int[] phaseDurations;

		/*
         * two phases more than the given number: phase 0 and the last phase
		 */
        phaseDurations = new int[numberOfPhases + 2];

		/*
         * phase 0 has a duration of 0
		 */
        phaseDurations[0] = 0;
        // Fills indices 1 to numberOfPhases; index 0 is set before the loop and the last index
        // after it.
        for (int phaseNumber = 1; phaseNumber <= numberOfPhases; phaseNumber++) {
            phaseDurations[phaseNumber] = phaseDuration(phaseNumber, baseValue, numberOfPhases);
        }

		/*
		 * last phase has no limit
		 */
        phaseDurations[numberOfPhases + 1] = Integer.MAX_VALUE;
        return phaseDurations;
    }
}

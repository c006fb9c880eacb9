/*
 * Builds the phase report data for a subject from the local database in the background. Per-phase
 * statistic rows become chart values and labels, which are packed with all phases and the
 * subject's card count. The first and last labels are then swapped for storage and max-phase
 * texts. The first value becomes the inactive count and the first total becomes the card count.
 * The finished PhaseScreenData is cached, so a restarted loader loads only once.
 */
package de.obviza.sync2.ui.reports.monster.loader

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import de.obviza.freeversion.beta.R
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.dao.CardDAO
import de.obviza.sync2.db.content.dao.PhaseDAO
import de.obviza.sync2.db.content.dao.SubjectDAO
import de.obviza.sync2.db.content.entity.PhaseEntity
import de.obviza.sync2.ui.reports.monster.models.PhaseScreenData

import kotlin.Pair

class CardPhaseLoader(context: Context, private val subjectId: String) :
    AsyncTaskLoader<PhaseScreenData>(context) {

    private lateinit var phases: List<PhaseEntity>
    private var phaseList = listOf<Pair<String,String>>()
    private var phaseData: PhaseScreenData? = null

    override fun onStartLoading() {
        super.onStartLoading()
        if (phaseData == null) {
            forceLoad()
        }
    }

    override fun loadInBackground(): PhaseScreenData? {

        val subjectDAO = ContentDAOFactory.getSubjectDAO()
        val phaseDAO = ContentDAOFactory.getPhaseDAO()
        val cardDAO = ContentDAOFactory.getCardDAO()

        val phasesStatisticBySubject = subjectDAO.getPhasesStatisticBySubject(subjectId)
        val inactiveCardsCount = subjectDAO.getInactiveCardsCount(subjectId).toString()
        val totalValuesList = arrayListOf<Float>()
        val valuesList = arrayListOf<Float>()
        val labelList = arrayListOf<String>()
        phases = phaseDAO.allPhases

        val cardsCountBySubject = cardDAO.getCardsCountForSubject(subjectId)

        // Index 0 of each row gives the value and index 1 the phase label, and only the first row
        // for each label is kept. For example, rows [5,0], [3,1], [4,1], [2,2] give labels P 0, P
        // 1 and P 2 with values 5, 3 and 2.
        phasesStatisticBySubject.forEach {

            if (!labelList.contains("P ${it[1]} ")) {
                valuesList.add(it[0].toFloat())
                labelList.add("P ${it[1]} ")
                totalValuesList.add(it[0].toFloat())
            }
        }

        // With no rows there is nothing to relabel. With a single row, index 0 is also the last
        // index, so the max-phase label overwrites the storage label.
        if (valuesList.isNotEmpty()){
            valuesList[0] = inactiveCardsCount.toFloat()
            labelList[0] = context.getString(R.string.txt_phase_reports_storage)
            labelList[labelList.lastIndex] = context.getString(R.string.txt_phase_reports_max_phase)
            totalValuesList[0] = cardsCountBySubject.toFloat()
        }


        phaseData =
            PhaseScreenData(
                totalValuesList.toList(),
                valuesList.toList(),
                labelList.toList(),
                phases,
                cardsCountBySubject
            )
        return phaseData
    }
}

/*
 * Shows one row per DayActivity in a RecyclerView, where at most one row's detail panel is open at
 * a time. Assigning activityList redraws every row. Binding copies the day's counts into the text
 * views and restores the panel state from the shared selectedItem index. Tapping a row collapses
 * the previously open row if it is on screen, then opens the tapped row, or only closes it when it
 * was already open. While a panel expands, the list scrolls to that row.
 */
package de.obviza.sync2.ui.reports.monster.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import de.obviza.freeversion.beta.R
import de.obviza.sync2.ui.reports.monster.models.DayActivity

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The RecyclerView is kept so that click handling can look up the holder of the previously open
 * row and scroll while a panel expands.
 */
class DayActivityAdapter(val recyclerView: RecyclerView) :
    RecyclerView.Adapter<DayActivityAdapter.ViewHolder>() {

    /**
     * Every assignment redraws all rows, with no per-item diff.
     */
    var activityList = listOf<DayActivity>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.day_activity_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        with(viewHolder) {
            bind(activityList[position])
        }
    }

    override fun getItemCount(): Int = activityList.size

    companion object {
        const val UNSELECTED = -1
        /**
         * This lives in the companion object, so one value is shared by every DayActivityAdapter
         * instance; -1 means no row is open.
         */
        var selectedItem = UNSELECTED
    }

    /**
     * Provides a reference to the type of views that you are using (custom ViewHolder)
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {
        val activityDate: TextView = itemView.findViewById(R.id.activityDate)
        val expandableInfo: ExpandableLayout =
            itemView.findViewById(R.id.expandableInfo)
        val activityItem: ConstraintLayout = itemView.findViewById(R.id.activityItem)
        val dueCardsAmount: TextView = itemView.findViewById(R.id.dueCardsAmount)
        val learnedCardsCount: TextView =
            itemView.findViewById(R.id.learnedCardsCount)

        val regularlyLearned: TextView = itemView.findViewById(R.id.regularlyLearned)
        val learnedForTest: TextView = itemView.findViewById(R.id.learnedForTest)
        val activatedNew: TextView = itemView.findViewById(R.id.activatedNew)
        val practiceTime: TextView = itemView.findViewById(R.id.practiceTime)

        fun bind(activity: DayActivity) {

            val isExpanded = adapterPosition == selectedItem

            with(expandableInfo) {
                // The state is applied without animation, so a recycled holder shows this row's
                // state at once instead of animating away from the row it showed before.
                setExpanded(isExpanded, false)
            }

            activityItem.setOnClickListener(this)
            expandableInfo.setOnExpansionUpdateListener(this)

            activityDate.text = activity.date
            dueCardsAmount.text = activity.dueCardsLeft.toString()
            // The learned total is the sum of both counts, so 12 due plus 3 not due shows 15.
            learnedCardsCount.text = (activity.dueCards + activity.notDueCards).toString()
            regularlyLearned.text = activity.dueCards.toString()
            learnedForTest.text = activity.notDueCards.toString()
            activatedNew.text = activity.newCards.toString()
            practiceTime.text = activity.learningDuration.toString()
        }

        override fun onClick(v: View) {
            // When the tapped row is already open, the lookup returns this same holder, so it
            // collapses here and the next statement stores -1. A previous row that has scrolled
            // off screen has no holder, and it shows as closed when it is bound again because the
            // index has moved.
            if (selectedItem >= 0) {
                val prev =
                    recyclerView.findViewHolderForAdapterPosition(selectedItem) as ViewHolder?
                if (prev != null) {
                    prev.expandableInfo.collapse()
                }
            }
            // Example: row 2 is open and row 4 is tapped, so row 2 collapses, row 4 expands and
            // selectedItem becomes 4. Tapping row 4 again collapses it and stores -1.
            selectedItem = if (adapterPosition == selectedItem) -1 else {
                expandableInfo.expand()
                adapterPosition
            }
        }

        override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
            // Only the expanding state scrolls, so a collapsing row leaves the list position
            // alone.
            if (state == ExpandableLayout.State.EXPANDING) {
                recyclerView.smoothScrollToPosition(adapterPosition)
            }
        }
    }
}

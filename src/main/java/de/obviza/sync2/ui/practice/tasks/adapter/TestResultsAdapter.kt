/*
 * Lists TestResult entries as rows showing a score percentage and a date formatted by
 * DateUtil.getDateForTerms. Assigning testsOverview replaces the whole list and redraws all rows;
 * each row is inflated from test_result_item by ViewHolder.from and filled by ViewHolder.bind.
 */
package de.obviza.sync2.ui.practice.tasks.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.obviza.freeversion.beta.R
import de.obviza.sync2.ui.practice.tasks.TestResult
import de.obviza.sync2.util.DateUtil

class TestResultsAdapter() : RecyclerView.Adapter<TestResultsAdapter.ViewHolder>() {

    var testsOverview: List<TestResult> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: TestResult = this.testsOverview[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return this.testsOverview.size
    }


    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val testScore: TextView = itemView.findViewById(R.id.testScore)
        val testDate: TextView = itemView.findViewById(R.id.testDate)

        /**
         * Both views are overwritten on every bind so recycled rows show no stale text; a score of
         * 80 is shown as 80%.
         */
        fun bind(item: TestResult) {
            val context = itemView.context
            testScore.setText("${item.score}%")
            testDate.setText(DateUtil.getDateForTerms(item.date))
        }

        companion object {
            /**
             * attachToRoot is false so the RecyclerView, not the inflater, adds the row to the
             * parent.
             */
            fun from(parent: ViewGroup): ViewHolder {
                val inflater = LayoutInflater.from(parent.context);
                val view = inflater.inflate(R.layout.test_result_item, parent, false)
                return ViewHolder(view)
            }
        }
    }


}

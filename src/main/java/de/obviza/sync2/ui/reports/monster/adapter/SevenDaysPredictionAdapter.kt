/*
 * Lists DayPrediction items as rows that show a day name and a recommended card count. Assigning
 * predictionList redraws all rows. Holders are created only through ViewHolder.from, which
 * inflates the row layout against the parent without attaching it.
 */
package de.obviza.sync2.ui.reports.monster.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.obviza.freeversion.beta.R
import de.obviza.sync2.ui.reports.monster.models.DayPrediction

class SevenDaysPredictionAdapter : RecyclerView.Adapter<SevenDaysPredictionAdapter.ViewHolder>() {

    var predictionList = listOf<DayPrediction>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(predictionList[position])
    }

    override fun getItemCount(): Int {
        return predictionList.size
    }

    /**
     * The private constructor forces creation through from, which keeps layout inflation in one
     * place.
     */
    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayName: TextView = itemView.findViewById(R.id.dayName)
        val dueCards: TextView = itemView.findViewById(R.id.dueCards)

        fun bind(dayPrediction: DayPrediction) {
            dayName.text = dayPrediction.date
            // The text property takes a CharSequence, so the card count is converted to a string
            // first.
            dueCards.text = dayPrediction.recommendedCards.toString()
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because the RecyclerView attaches the view itself; the
                // parent is passed only so that the layout parameters are resolved against it.
                val view = layoutInflater.inflate(
                    R.layout.seven_day_prediction_item,
                    parent, false)
                return ViewHolder(view)
            }
        }
    }
}

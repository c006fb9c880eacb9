/*
 * Shows a list of TestOverview rows in a RecyclerView and routes taps on them. Assigning
 * testsOverview swaps the whole list and redraws every row. onBindViewHolder hands each item and
 * the adapter's three listeners to ViewHolder.bind, which fills the row's views and wires its
 * taps. A row tap goes to clickListener with the item. A tap on the more icon first reports
 * position and item to moreItemClick, then opens a popup whose choices go to
 * onMenuItemClickListener. Both optional listeners are read at bind time, so rows already on
 * screen keep the values from their last bind.
 */
package de.obviza.sync2.ui.practice.tasks.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import de.obviza.freeversion.beta.R
import de.obviza.sync2.ui.base.temp.RecyclerViewIemClickListener
import de.obviza.sync2.ui.practice.tasks.TestOverview
import de.obviza.sync2.util.DateUtil
import de.obviza.sync2.util.theme.ThemeUtil

class TestOverviewAdapter(val clickListener: RecyclerViewIemClickListener<TestOverview>) : RecyclerView.Adapter<TestOverviewAdapter.ViewHolder>() {

    /**
     * The setter redraws every row rather than comparing lists, so any assignment, even of an
     * equal list, rebinds all visible rows.
     */
    var testsOverview: List<TestOverview> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var moreItemClick: MoreItemClickListener? = null
    var onMenuItemClickListener: PopupMenu.OnMenuItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: TestOverview = this.testsOverview[position]
        holder.bind(item, clickListener, onMenuItemClickListener, moreItemClick)
    }

    override fun getItemCount(): Int {
        return this.testsOverview.size
    }


    class ViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val testName: TextView = itemView.findViewById(R.id.testName)
        val cardsCount: TextView = itemView.findViewById(R.id.cardsCount)
        val testMoreOptions: ImageView = itemView.findViewById(R.id.testMoreOptions)
        val iconWellDone: ImageView = itemView.findViewById(R.id.iconWellDone)
        val newTestLabel: TextView = itemView.findViewById(R.id.newTestLabel)
        val testLastLearnedDate: TextView = itemView.findViewById(R.id.testLastLearnedDate)
        val testResult: TextView = itemView.findViewById(R.id.testResult)

        /**
         * Rows are recycled, so each branch below sets every view it touches both ways; otherwise
         * a row would keep text or visibility from the item shown there before.
         */
        fun bind(item: TestOverview, clickListener: RecyclerViewIemClickListener<TestOverview>, onMenuItemClickListener: PopupMenu.OnMenuItemClickListener?, moreItemClick: MoreItemClickListener?) {
            val context = itemView.context
            // The number of card ids both picks the plural form and fills the text, e.g. 1 versus
            // 12 cards; a blank name leaves only this count as the title.
            val textCount = itemView.context.resources.getQuantityString(R.plurals.test_cards_count, item.cardsIdes.size, item.cardsIdes.size)
            if(!TextUtils.isEmpty(item.name)) {
                testName.setText(item.name + " - " + textCount)
            } else {
                testName.setText(textCount)
            }
            itemView.setOnClickListener { clickListener.onClick(item) }
            // Results of 95 or more show the icon; INVISIBLE keeps the icon's space so the row
            // layout does not shift.
            if (item.result >= 95) {
                iconWellDone.visibility = View.VISIBLE
            } else {
                iconWellDone.visibility = View.INVISIBLE
            }

            // A last-learned time of 0 marks a test never practised: it gets the new label, a
            // practise prompt in the action colour and an empty date.
            if (item.lastLearnedDate.time == 0L) {
                testResult.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainActionTextColor))
                newTestLabel.setVisibility(View.VISIBLE)
                testResult.setText(context.getText(R.string.btn_practice_now))
                testLastLearnedDate.setText("")
            } else {
                testResult.setTextColor(ThemeUtil.getAttributeColor(context, R.attr.mainTextColor))
                testResult.setText("${item.result}%")
                newTestLabel.setVisibility(View.GONE)
                testLastLearnedDate.setText(context.getString(R.string.txt_test_last_learned, DateUtil.getDateForTerms(item.lastLearnedDate.time)))
            }

            // moreItemClick must be set before this icon is tapped, since it is dereferenced with
            // a non-null assertion; layoutPosition is read at tap time, not at bind time.
            testMoreOptions.setOnClickListener { v ->
                moreItemClick!!.onMoreClick(layoutPosition, item);
                onMenuItemClickListener.toString()
                showContextMenu(context, v, onMenuItemClickListener)
            }
        }


        private fun showContextMenu(context: Context, anchorView: View, onMenuItemClickListener: PopupMenu.OnMenuItemClickListener?) {
            val menu = PopupMenu(context, anchorView)
            menu.menuInflater.inflate(R.menu.test_more_menu, menu.menu)
            menu.setOnMenuItemClickListener(onMenuItemClickListener)
            menu.show()
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val inflater = LayoutInflater.from(parent.context);
                val view = inflater.inflate(R.layout.test_overview_item, parent, false)
                return ViewHolder(view)
            }
        }
    }


}

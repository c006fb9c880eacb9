/*
 * Shows avatar groups as expandable rows, each with its current avatar image, a localized name and
 * a nested horizontal list of the group's avatars. Selection state lives in the companion object,
 * so the adapter, every view holder and their click handlers share selectedItem,
 * previousSelectedItem and selectedAvatarId. A row whose current avatar matches selectedAvatarId
 * is drawn expanded and marked. Texts are found by joining fixed prefixes with group or rule names
 * to form string resource names.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.obviza.freeversion.beta.R
import de.obviza.sync2.ui.base.temp.RecyclerClickListener
import de.obviza.sync2.ui.shop.ImageLoader
import de.obviza.sync2.util.theme.ThemeUtil
import kotlin.math.roundToInt
import net.cachapa.expandablelayout.ExpandableLayout

class AvatarGroupAdapter(
    private val recyclerView: RecyclerView,
    private val clickListener: RecyclerClickListener<Avatar>
) : RecyclerView.Adapter<AvatarGroupAdapter.AvatarGroupViewHolder>() {

    /**
     * Shared by every adapter instance and holder; the two item fields are adapter positions where
     * -1 means none.
     */
    companion object {
        var selectedItem: Int = -1
        var selectedAvatarId: String = ""
        var previousSelectedItem: Int = -1
        val resTypeString = "string"
        val groupNamePrefix = "avatar_group_name_"
        val ruleDescriptionPrefix = "avatar_rule_description_"
        val ruleNotCompletedPrefix = "avatar_rule_not_completed_"
        val ruleDonePrefix = "avatar_rule_done_"
    }

    val imageLoader = ImageLoader()

    fun setSelectedAvatarId(selectedAvatarId: String) {
        AvatarGroupAdapter.selectedAvatarId = selectedAvatarId
    }

    /**
     * Assigning a list equal to the current one (data class equality per group) skips the full
     * redraw.
     */
    var avatarsGroup: List<AvatarGroup> = emptyList()
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * The tapped avatar becomes the group's current one and the selection, and only changed rows
     * are redrawn. Example: previousSelectedItem 1 and position 4 redraw row 4, then unflag row
     * 1's current avatar and redraw row 1; if previousSelectedItem is 4 or -1, only row 4 is
     * redrawn.
     */
    fun updateSelectedAvatar(avatar: Avatar, position: Int) {
        avatar.isSelected = true
        avatarsGroup[position].currentAvatar = avatar
        selectedItem = position
        setSelectedAvatarId(avatar.id)
        notifyItemChanged(selectedItem)
        if (previousSelectedItem != selectedItem && previousSelectedItem >= 0) {
            avatarsGroup[previousSelectedItem].currentAvatar?.isSelected = false
            notifyItemChanged(previousSelectedItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarGroupViewHolder {
        return AvatarGroupViewHolder.from(parent, recyclerView)
    }

    override fun onBindViewHolder(holder: AvatarGroupViewHolder, position: Int) {
        holder.bind(avatarsGroup[position], clickListener, selectedAvatarId, imageLoader)
    }

    override fun getItemCount(): Int {
        return avatarsGroup.size
    }

    /**
     * Listens to its own expandable area so that an expanding row scrolls into view.
     */
    class AvatarGroupViewHolder private constructor(itemView: View, private val recycle: RecyclerView) :
        RecyclerView.ViewHolder(itemView), ExpandableLayout.OnExpansionUpdateListener {

        val groupAvatarImage: ImageView = itemView.findViewById(R.id.groupAvatarImage)
        val selectedMark: ImageView = itemView.findViewById(R.id.selectedMark)
        val avatarsList: RecyclerView = itemView.findViewById(R.id.avatarsList)
        val expandableAvatars: ExpandableLayout = itemView.findViewById(R.id.expandableAvatars)
        val mask: View = itemView.findViewById(R.id.mask)
        val avatarName: TextView = itemView.findViewById(R.id.avatarName)
        val ruleDescription: TextView = itemView.findViewById(R.id.ruleDescription)
        val ruleStatus: TextView = itemView.findViewById(R.id.ruleStatus)
        val ruleProgress: ProgressBar = itemView.findViewById(R.id.ruleProgress)

        init {
            expandableAvatars.setOnExpansionUpdateListener(this)
        }

        fun bind(
            item: AvatarGroup,
            clickListener: RecyclerClickListener<Avatar>,
            selectedAvatarId: String?,
            imageLoader: ImageLoader
        ) {
            val context = itemView.context
            var resourcesId: Int
            val resources = context.resources
            // Captured at bind time; the click handler compares it with selectedItem.
            val position = adapterPosition
            // Expansion is restored without animation on each bind, and the matching row records
            // itself as the expanded one in selectedItem.
            if (item.currentAvatar?.id == selectedAvatarId) {
                expandableAvatars.setExpanded(true, false)
                selectedItem = adapterPosition
                avatarName.setTextColor(
                    ThemeUtil.getAttributeColor(
                        itemView.context, R.attr.mainActionTextColor
                    )
                )
                selectedMark.visibility = View.VISIBLE
            } else {
                avatarName.setTextColor(
                    ThemeUtil.getAttributeColor(itemView.context, R.attr.mainTextColor)
                )
                expandableAvatars.setExpanded(false, false)
                selectedMark.visibility = View.GONE
            }
            imageLoader.displayAvatar(item.currentAvatar?.imageUrl, groupAvatarImage)
            // Load group items
            val avatarAdapter = AvatarAdapter(clickListener, adapterPosition, selectedAvatarId, avatarsList)
            // A new nested adapter and layout manager are made on every bind, so the nested list
            // always matches this row's group.
            avatarAdapter.avatars = item.avatars
            avatarsList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            avatarsList.adapter = avatarAdapter
            // Load group column item
            if (item.isAvailable) {
                itemView.isClickable = true
                mask.visibility = View.GONE
                ruleProgress.visibility = View.GONE
                itemView.setOnClickListener {
                    // Collapses the expanded row if it is on screen and remembers it in
                    // previousSelectedItem, then expands this row unless it was the one expanded.
                    // Example: selectedItem 2, tap row 5: row 2 collapses, row 5 expands,
                    // selectedItem becomes 5; tap row 5 again: it collapses and selectedItem
                    // becomes -1.
                    val vhOfCurrExpanded =
                        recycle.findViewHolderForAdapterPosition(selectedItem) as AvatarGroupViewHolder?
                    if (vhOfCurrExpanded != null) {
                        previousSelectedItem = selectedItem
                        vhOfCurrExpanded.expandableAvatars.collapse()
                    }
                    selectedItem = if (position == selectedItem) -1 else {
                        expandableAvatars.expand()
                        position
                    }
                }
            } else {
                // setOnClickListener below makes the view clickable again, so taps on a locked row
                // still reach the toast.
                itemView.isClickable = false
                mask.visibility = View.VISIBLE
                ruleProgress.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    showLockedMessage(
                        context, resources,
                        this, it
                    )
                }
                // Shown as a rounded percentage of 100, e.g. 42.6 shows as 43; without a rule the
                // bar keeps its earlier value.
                item.rule?.let {
                    ruleProgress.max = 100
                    ruleProgress.progress = it.rulePercentProgress.roundToInt()
                }
            }
            // getIdentifier returns 0 when no string has that name, which leaves the name empty;
            // e.g. avatarName forest looks up avatar_group_name_forest.
            resourcesId = getResourcesId(
                resources,
                groupNamePrefix + item.avatarName,
                context
            )
            if (resourcesId > 0) {
                try {
                    avatarName.text = resources.getString(resourcesId)
                } catch (e: Exception) {
                    // On failure the exception is reported and the earlier text stays.
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            } else {
                avatarName.text = ""
            }
            // %d is replaced as plain text, not formatted: Reach %d points with neededProgress 50
            // becomes Reach 50 points.
            item.rule?.let { rule ->
                resourcesId = getResourcesId(
                    resources,
                    ruleDescriptionPrefix + rule.ruleName,
                    context
                )
                if (resourcesId > 0) {
                    try {
                        val value = resources
                            .getString(resourcesId)
                            .replace("%d", rule.neededProgress.toString())
                        ruleDescription.text = value
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                } else {
                    ruleDescription.text = ""
                }
                // Executed rules use the done text, others the not-completed text; both get
                // currentProgress in place of %d.
                resourcesId = if (rule.isExecuted) {
                    getResourcesId(
                        resources,
                        ruleDonePrefix + rule.ruleName,
                        context
                    )
                } else {
                    getResourcesId(
                        resources,
                        ruleNotCompletedPrefix + rule.ruleName,
                        context
                    )
                }
                if (resourcesId > 0) {
                    try {
                        val value = resources
                            .getString(resourcesId)
                            .replace("%d", rule.currentProgress.toString())
                        ruleStatus.text = value
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                } else {
                    ruleStatus.text = ""
                }
            } ?: apply {
                ruleStatus.text = ""
                ruleDescription.text = ""
            }
        }

        /**
         * Appends the rule description this row currently shows, which is empty when there is no
         * rule or no description resource.
         */
        private fun showLockedMessage(
            context: Context,
            resources: Resources,
            holder: AvatarGroupViewHolder,
            view: View
        ) {
            Toast.makeText(
                context,
                resources.getString(R.string.avatar_group_locked_message)
                        + holder.ruleDescription.text,
                Toast.LENGTH_LONG
            ).show()
        }

        /**
         * Looks up a string resource by name in the app package; 0 means none matches.
         */
        private fun getResourcesId(res: Resources, resId: String, context: Context): Int {
            return res.getIdentifier(resId, resTypeString, context.packageName)
        }

        /**
         * While expanding, the list scrolls to this row so the revealed avatars come into view.
         */
        override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
            if (state == ExpandableLayout.State.EXPANDING) {
                recycle.smoothScrollToPosition(adapterPosition)
            }
        }

        companion object {
            /**
             * Uses the parent's layout params without attaching, since RecyclerView adds item
             * views itself.
             */
            fun from(parent: ViewGroup, recyclerView: RecyclerView): AvatarGroupViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val view = layoutInflater.inflate(R.layout.avatar_groip_item, parent, false)
                return AvatarGroupViewHolder(view, recyclerView)
            }
        }
    }
}

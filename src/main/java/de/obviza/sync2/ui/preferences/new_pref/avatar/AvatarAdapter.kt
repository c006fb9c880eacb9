/*
 * A RecyclerView adapter that shows one group of avatars and loads each image through a shared
 * ImageLoader. Each holder dims every avatar whose id differs from selectedAvatarId. A tap marks
 * the avatar selected and passes it, with the adapter's group position, to the click listener.
 * Assigning a new avatars list redraws every row. selectedAvatarId is fixed when the adapter is
 * built, so the dimming shows the selection from that moment and does not follow later taps.
 */
package de.obviza.sync2.ui.preferences.new_pref.avatar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import at.grabner.circleprogress.CircleProgressView

import de.obviza.freeversion.beta.R
import de.obviza.sync2.ui.base.temp.RecyclerClickListener
import de.obviza.sync2.ui.shop.ImageLoader
import de.obviza.sync2.util.theme.ThemeUtil

/**
 * gropPosition is handed back unchanged on every click, so the listener can tell which group the
 * avatar belongs to.
 */
class AvatarAdapter(
        private val clickListener: RecyclerClickListener<Avatar>,
        val gropPosition:Int,
        val selectedAvatarId: String?, val avatarsList: RecyclerView) :
        RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>() {
    /**
     * One loader instance serves every view holder of this adapter.
     */
    val imageLoader = ImageLoader()
    var avatars: List<Avatar> = emptyList()
            set(value) {
                // Only assigning a new list notifies the view, and changing items inside the
                // current list does not.
                field = value
                notifyDataSetChanged()
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        return AvatarViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {

        holder.bind(avatars[position], clickListener,
                gropPosition,selectedAvatarId,imageLoader,avatarsList)

    }

    override fun getItemCount() = avatars.size

    class AvatarViewHolder private constructor(
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        val avatarImage: ImageView = itemView.findViewById(R.id.avatarImage)
        val progress: CircleProgressView = itemView.findViewById(R.id.progress)

        fun bind(
                item: Avatar,
                clickListener: RecyclerClickListener<Avatar>,
                groupPosition: Int,
                selectedAvatarId: String?,
                imageLoader: ImageLoader,
                avatarsList: RecyclerView)
        {

            // Highlighting compares ids with selectedAvatarId, not the isSelected flag. A null
            // selectedAvatarId dims every avatar to 0.2 on the ring and 0.6 on the image.
            if (item.id != selectedAvatarId){
                progress.alpha = 0.2.toFloat()
                avatarImage.alpha = 0.6.toFloat()
            }else {
                progress.alpha = 1.toFloat()
                avatarImage.alpha = 1.toFloat()
            }

            val color: Int =
                    ThemeUtil.getAttributeColor(itemView.context, R.attr.mainActionIconColor)


            avatarImage.setOnClickListener {
                // Setting isSelected does not change the alpha here, which stays as set from
                // selectedAvatarId.
                item.isSelected = true
                clickListener.onClick(item, groupPosition)
        }

            imageLoader.displayAvatar(item.imageUrl, avatarImage)


        }

        companion object {
            fun from(parent: ViewGroup): AvatarViewHolder {

                // The view is inflated without attaching it, because the RecyclerView adds item
                // views itself.
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.avatar_item, parent, false)
                return AvatarViewHolder(view)
            }
        }
    }

}

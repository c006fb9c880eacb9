package de.obviza.ui.node.shop

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.MutableState
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.ui.node.Node

class ShopBooksSearchNode(
    private val countryCodeId: String?,
    private val languageId: String?,
    private val publisherId: String?,
    private val schoolId: Int?,
    private val userRole: UserRole?
) : Node() {

    private fun setDropDownMenuState(state: MutableState<Boolean>, isExpanded: Boolean) {
        state.value = isExpanded
    }

    /**
     * Zero means no file descriptors are written.
     */
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(countryCodeId)
        dest.writeString(languageId)
        dest.writeString(publisherId)
        // Nullable values are written as a presence flag followed by the value
        if (schoolId != null) {
            dest.writeInt(1)
            dest.writeInt(schoolId)
        } else {
            dest.writeInt(0)
        }
        if (userRole != null) {
            dest.writeInt(1)
            // The role travels as its enum name, so valueOf on read throws if the receiving side
            // has no constant with that name.
            dest.writeString(userRole.name)
        } else {
            dest.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<ShopBooksSearchNode> {
        /**
         * Reads must follow the exact order and presence flags of writeToParcel; any change to one
         * side must be mirrored here.
         */
        override fun createFromParcel(parcel: Parcel) = ShopBooksSearchNode(
            countryCodeId = parcel.readString(),
            languageId = parcel.readString(),
            publisherId = parcel.readString(),
            schoolId = if (parcel.readInt() != 0) parcel.readInt() else null,
            userRole = if (parcel.readInt() != 0) UserRole.valueOf(parcel.readString()!!) else null,
        )

        override fun newArray(size: Int): Array<ShopBooksSearchNode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopBooksSearchNode> = Creator()
    }

}

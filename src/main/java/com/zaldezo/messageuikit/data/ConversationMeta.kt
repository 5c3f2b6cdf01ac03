/*
 * Parcelable holder of a conversation's sender, optional assignee and optional team. writeToParcel
 * writes the sender unconditionally, then each nullable member as an int flag (0 absent, 1
 * present) followed by that member's own parcel data. CREATOR reads back in exactly that order, so
 * any change to one side must be mirrored on the other.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable

data class ConversationMeta(
    var sender: ConversationUser,
    var assignee: ConversationUser? = null,
    var team: Team? = null
) : Parcelable {
    /**
     * Builds the same object as the primary constructor, with team left null.
     */
    constructor(sender: ConversationUser, assignee: ConversationUser?) : this(sender, assignee, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        sender.writeToParcel(parcel, flags)

        // Nullable members are preceded by a presence flag
        val assignee = this.assignee
        if (assignee == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            assignee.writeToParcel(parcel, flags)
        }
        val team = this.team
        if (team == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            team.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConversationMeta> {
        override fun createFromParcel(parcel: Parcel): ConversationMeta {
            return ConversationMeta(
                ConversationUser.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ConversationUser.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) Team.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ConversationMeta?> {
            return arrayOfNulls(size)
        }
    }
}

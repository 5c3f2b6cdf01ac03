/*
 * Parcelable conversation participant carrying ids, contact fields, type, role, a confirmed flag,
 * names, a thumbnail and custom attributes, plus a derived two-character initials string.
 * writeToParcel and CREATOR.createFromParcel must keep identical field order. Nullable Longs, the
 * Boolean and custom_attributes get an int presence flag before their value. Strings are written
 * directly, because Parcel.writeString and readString carry null themselves.
 */
package com.zaldezo.messageuikit.data

import android.os.Parcel
import android.os.Parcelable

data class ConversationUser(
    var id: Long? = null,
    var account_id: Long? = null,
    var identifier: Long? = null,
    var name: String? = null,
    var phone_number: String? = null,
    var email: String? = null,
    var type: String? = null,
    var role: String? = null,
    var confirmed: Boolean? = null,
    var available_name: String? = null,
    var display_name: String? = null,
    var thumbnail: String? = "",
    var custom_attributes: CustomAttributes? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable non-string members are preceded by a presence flag
        val id = this.id
        // Each Long is written as a flag of 0 when null, or as a flag of 1 followed by the value;
        // the reader checks the flag before reading a Long.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        val account_id = this.account_id
        if (account_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(account_id)
        }
        val identifier = this.identifier
        if (identifier == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(identifier)
        }
        parcel.writeString(name)
        parcel.writeString(phone_number)
        parcel.writeString(email)
        parcel.writeString(type)
        parcel.writeString(role)
        val confirmed = this.confirmed
        if (confirmed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as int 1 or 0 after its presence flag, so null, false and true
            // all round-trip; the reader maps any nonzero int back to true.
            parcel.writeInt(if (confirmed) 1 else 0)
        }
        parcel.writeString(available_name)
        parcel.writeString(display_name)
        parcel.writeString(thumbnail)
        val custom_attributes = this.custom_attributes
        if (custom_attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            custom_attributes.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConversationUser> {
        override fun createFromParcel(parcel: Parcel): ConversationUser {
            // Reads must follow the exact write sequence: three flagged Longs, five strings,
            // flagged Boolean, three strings, then flagged custom attributes.
            return ConversationUser(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) CustomAttributes.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ConversationUser?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns the first character of the first and second space-separated words of name, with a
     * space standing in for any missing one, so the result is always two Chars. Examples: "Ada
     * Lovelace King" gives "AL", "Ada" gives "A " and a null name gives two spaces. Words after
     * the second are ignored.
     */
    val userInitials: String
        get() {
        return buildString {
            var firstInitial = ' '
            var lastInitial = ' '

            name?.let{
                // Splitting on a single space does not trim or merge spaces, so "Ada  Lovelace"
                // yields an empty second token and gives "A ", while " Ada" gives " A".
                val text = it.split(" ")

                text.forEachIndexed { index, s ->
                    if(index == 0) {
                        if(s.isNotEmpty()) {
                            firstInitial = s.first()
                        }
                    }else if(index == 1) {
                        if(s.isNotEmpty()) {
                            lastInitial = s.first()
                        }
                    }
                }
            }

            append(firstInitial.toString())
            append(lastInitial)
        }
    }
}

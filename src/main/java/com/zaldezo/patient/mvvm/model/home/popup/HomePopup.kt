/*
 * Holds a home popup parsed from JSON through Gson field names, and makes it Parcelable so it can
 * be passed as one object. HomePopup, its nested Action and Action's nested Param each write their
 * own fields and have a matching Creator that reads them back. A parent writes its child's fields
 * directly into the same parcel instead of wrapping them. Each nullable Long or child object is
 * preceded by a 0/1 presence flag. The bitmap is a mutable property and is also carried through
 * the parcel.
 */
package com.zaldezo.patient.mvvm.model.home.popup

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HomePopup(
  @SerializedName("mobilePopupID")
  val mobilePopupID: Long? = null,
  @SerializedName("title")
  val title: String? = null,
  @SerializedName("imageURL")
  val imageURL: String? = null,
    var bitmap: Bitmap? = null,
  @SerializedName("textCTA")
  val textCTA: String? = null,
  @SerializedName("action")
  val action: Action? = null
) : Parcelable {

  /**
   * Writes fields in constructor order, and createFromParcel reads them in that same order, so
   * changing the order on only one side corrupts every later field. For example, a null id with
   * the title "A" is written as 0 followed by "A".
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    if (mobilePopupID == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(mobilePopupID)
    }
    parcel.writeString(title)
    parcel.writeString(imageURL)
    // The bitmap goes in as a nested Parcelable and is read back with HomePopup's class loader.
    parcel.writeParcelable(bitmap, flags)
    parcel.writeString(textCTA)
    if(action == null){
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // Action's fields are written inline after the 1 flag, so the reader must call
      // Action.CREATOR directly and not readParcelable.
      action.writeToParcel(parcel, flags)
    }
  }

  override fun describeContents() = 0;

  class Creator : Parcelable.Creator<HomePopup> {
    /**
     * Kotlin evaluates these arguments from left to right, which takes values off the parcel in
     * the order writeToParcel put them there.
     */
    override fun createFromParcel(parcel: Parcel) = HomePopup(
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(HomePopup::class.java.classLoader),
        parcel.readString(),
        if (parcel.readInt() != 0) Action.CREATOR.createFromParcel(parcel) else null
    )
    override fun newArray(size: Int) = arrayOfNulls<HomePopup?>(size)
  }

  companion object {
    /**
     * JvmField makes CREATOR a plain static field, which the Parcelable mechanism looks up by that
     * name.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<HomePopup> = Creator()
  }

  /**
   * Describes the popup's target as a type and a path, plus optional params, each possibly null.
   */
  class Action(
    val type: String? = null,
    val path: String? = null,
    val params: Param? = null
    ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(type)
      parcel.writeString(path)
      if (params == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        // Param is written inline after the 1 flag, in the same way as Action is written inside
        // HomePopup.
        params.writeToParcel(parcel, flags)
      }
    }

    override fun describeContents() = 0;

    class Creator : Parcelable.Creator<Action> {
      override fun createFromParcel(parcel: Parcel) = Action(
          parcel.readString(),
          parcel.readString(),
          if (parcel.readInt() == 0) null else Param.CREATOR.createFromParcel(parcel)
      )
      override fun newArray(size: Int) = arrayOfNulls<Action?>(size)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Action> = Creator()
    }

    class Param (
        val id: Long? = null,
        val other: String? = null
    ) : Parcelable {

      /**
       * The id needs a flag because writeLong cannot encode null, while writeString can write a
       * null other directly.
       */
      override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
          parcel.writeInt(0)
        } else {
          parcel.writeInt(1)
          parcel.writeLong(id)
        }
        parcel.writeString(other)
      }

      override fun describeContents() = 0;

      class Creator : Parcelable.Creator<Param> {
        override fun createFromParcel(parcel: Parcel) = Param(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString()
        )
        override fun newArray(size: Int) = arrayOfNulls<Param?>(size)
      }

      companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Param> = Creator()
      }
      }

  }
}

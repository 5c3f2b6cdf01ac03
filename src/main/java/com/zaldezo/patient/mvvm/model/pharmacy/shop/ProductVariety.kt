/*
 * Holds one purchasable variety of a pharmacy product, with nullable price, stock, image and brand
 * details, and lets it travel between Android components as a Parcelable. writeToParcel writes
 * every field in a fixed order. The private Parcel constructor, reached through the CREATOR
 * companion, reads the fields back in that same order, so the two must always change together.
 * Helper methods derive the default flag, the list image and a display brand name from the stored
 * fields.
 */
package com.zaldezo.patient.mvvm.model.pharmacy.shop

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class ProductVariety(
    val productID: Int? = null,
    val productVarietyID: Int? = null,
    val name: String? = null,
    val isOTC: Boolean? = null,
    private val defaultValue: Int? = null,
    val priceAfterTax: Double? = null,
    val images: List<ProductImage>? = null,
    val packingSpecificationDes: String? = null,
    private val brandName: String? = null,
    val madeIn: String? = null,
    val description: String? = null,
    val ingredient: String? = null,
    val direction: String? = null,
    val drugFacts: String? = null,
    private val brand: Brand? = null,
    val savingPercent: Float? = null,
    val currency: String? = null,
    val countPackaging: Int? = null,
    val outOfStock: Boolean = false,
    val maxQuantity: Int? = null,
    val isGift: Boolean = false,
    val isFeatured: Boolean = false
) : Parcelable {
    /**
     * True only when defaultValue is exactly 1; null, 0 or any other number gives false.
     */
    fun isDefault() = defaultValue != null && defaultValue == 1
    /**
     * Returns the URL of the first image whose size is ProductImageType.S, or null when images is
     * null or no image has that size.
     */
    fun getImageURLForList() =
        images?.filter { it.size == ProductImageType.S }?.firstOrNull()?.url

    /**
     * Prefers the name of the nested brand object and falls back to the plain brandName string
     * when brand or its name is null.
     */
    fun getBrandName() = brand?.name ?: brandName

    fun getBrand() = brand

    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    private constructor(parcel: Parcel) : this(
        parcel.run { if (readInt() == 0) null else readInt() },
        parcel.run { if (readInt() == 0) null else readInt() },
        parcel.readString(),
        parcel.run { if (readInt() == 0) null else readInt() != 0 },
        parcel.run { if (readInt() == 0) null else readInt() },
        parcel.run { if (readInt() == 0) null else readDouble() },
        parcel.run {
            // Reads the image count and then that many images, mirroring the flag, size and
            // per-image writes in writeToParcel.
            if (readInt() == 0) null else {
                MutableList(readInt()) {
                    ProductImage.CREATOR.createFromParcel(this)
                }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.run { if (readInt() == 0) null else parcelableCreator<Brand>().createFromParcel(this) },
        parcel.run { if (readInt() == 0) null else readFloat() },
       parcel.readString(),
       parcel.run { if (readInt() == 0) null else readInt() },
        parcel.readInt() != 0,
        parcel.run { if (readInt() == 0) null else readInt() },
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
    }

    /**
     * Every write here must line up one-to-one with a read in the private constructor, or all
     * later fields are read from the wrong offsets.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (productID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productID)
        }
        if (productVarietyID == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productVarietyID)
        }
        parcel.writeString(name)
        if (isOTC == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean goes out as 1 or 0 after its presence flag, so a present false becomes 1
            // then 0.
            parcel.writeInt(if (isOTC) 1 else 0)
        }
        if (defaultValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(defaultValue)
        }
        if (priceAfterTax == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(priceAfterTax)
        }

        // For example, two images are written as 1, then 2, then each image's own fields in list
        // order.
        if (images == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(images.size)
            images.forEach { it.writeToParcel(parcel, flags) }

        }
        parcel.writeString(packingSpecificationDes)
        parcel.writeString(brandName)
        parcel.writeString(madeIn)
        parcel.writeString(description)
        parcel.writeString(ingredient)
        parcel.writeString(direction)
        parcel.writeString(drugFacts)
        if (brand == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The brand is written inline with its own writeToParcel, and the constructor reads it
            // back through parcelableCreator<Brand>().
            brand.writeToParcel(parcel, flags)
        }
        if (savingPercent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(savingPercent)
        }
        parcel.writeString(currency)
        if (countPackaging == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(countPackaging)
        }
        // Non-null Booleans skip the presence flag and write a single 1 or 0.
        parcel.writeInt(if (outOfStock == true) 1 else 0)
        if (maxQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(maxQuantity)
        }

        parcel.writeInt(if (isGift == true) 1 else 0)
        parcel.writeInt(if (isFeatured == true) 1 else 0)
    }

    /**
     * Returns 0 because the parcel carries only plain values and nested Parcelables.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances, and newArray returns an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<ProductVariety> {
        override fun createFromParcel(parcel: Parcel): ProductVariety {
            return ProductVariety(parcel)
        }

        override fun newArray(size: Int): Array<ProductVariety?> {
            return arrayOfNulls(size)
        }
    }

}

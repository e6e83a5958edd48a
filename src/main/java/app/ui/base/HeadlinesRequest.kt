package app.ui.base

import android.os.Parcel
import android.os.Parcelable

/**
 * What a headlines screen lists (passed in the "ViewContextKey" extra): the list type, its title,
 * the country id and content type, the menu key, and for a source's lists the source id, category
 * id and website.
 */
class HeadlinesRequest(
    val type: HeadlineType,
    val title: String?,
    val countryId: String,
    val contentType: String,
    val key: String? = null,
    val sourceId: String?,
    val categoryId: String?,
    val url: String? = null
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; a null type, countryId or contentType
     * throws at !!.
     */
    constructor(parcel: Parcel) : this(
        HeadlineType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written by name so valueOf can restore it; any field added must go in the same place in
        // both methods.
        parcel.writeString(type.name)
        parcel.writeString(title)
        parcel.writeString(countryId)
        parcel.writeString(contentType)
        parcel.writeString(key)
        parcel.writeString(sourceId)
        parcel.writeString(categoryId)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HeadlinesRequest> {
            override fun createFromParcel(parcel: Parcel): HeadlinesRequest = HeadlinesRequest(parcel)
            override fun newArray(size: Int): Array<HeadlinesRequest?> = arrayOfNulls(size)
        }
    }
}

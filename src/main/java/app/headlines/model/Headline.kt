/*
 * Parcelable headline for the detail screen; writeToParcel and the Parcel constructor must handle
 * the seven fields in the same order, with the two flags written as ints.
 */
package app.headlines.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The headline handed to the detail fragment (argument "DetailHeadlineKey"): id, title, HTML
 * content, link, source name, whether list and details share the screen, and the bookmark flag.
 */
class Headline(
    val headlineId: String,
    val headlineTitle: String?,
    val headlineContent: String?,
    val headlineLink: String?,
    val headlineSourceName: String?,
    val isDualPaneView: Boolean,
    var isHeadlineBookmarked: Boolean
) : Parcelable {

    /**
     * Reads in write order; the !! throws if the first string read is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(headlineId)
        parcel.writeString(headlineTitle)
        parcel.writeString(headlineContent)
        parcel.writeString(headlineLink)
        parcel.writeString(headlineSourceName)
        // Booleans travel as 1 or 0; any non-zero int reads back as true.
        parcel.writeInt(if (isDualPaneView) 1 else 0)
        parcel.writeInt(if (isHeadlineBookmarked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Headline> {
            override fun createFromParcel(parcel: Parcel): Headline = Headline(parcel)
            // Required by Parcelable for arrays; every slot starts null.
            override fun newArray(size: Int): Array<Headline?> = arrayOfNulls(size)
        }
    }
}

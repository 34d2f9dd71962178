/*
 * Holds one node's shop details and passes them between Android components as a Parcel, so
 * writeToParcel and Creator.createFromParcel must keep the same field order.
 */
package com.evrivex.clientlib.entity

import android.os.Parcel
import android.os.Parcelable

data class NodeInfoBean(
    val msn: String? = null,
    val shopId: String? = null,
    val shopName: String? = null,
    val shopIcon: String? = null,
    val pinCodeLength: Int = 4,
    val timeZoneName: String? = null
): Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in constructor order, and pinCodeLength is the only Int, so the reader
     * must call readInt fifth.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(msn)
        out.writeString(shopId)
        out.writeString(shopName)
        out.writeString(shopIcon)
        out.writeInt(pinCodeLength)
        out.writeString(timeZoneName)
    }

    class Creator : Parcelable.Creator<NodeInfoBean> {
        override fun createFromParcel(parcel: Parcel): NodeInfoBean =
            NodeInfoBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<NodeInfoBean?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NodeInfoBean> = Creator()
    }
}

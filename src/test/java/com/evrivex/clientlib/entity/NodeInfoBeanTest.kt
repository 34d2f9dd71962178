/*
 * Writes a six-field NodeInfoBean, one field null, into a Parcel, rewinds the parcel to position 0
 * so reading starts at the first field, and checks that CREATOR reads back an equal bean.
 */
package com.evrivex.clientlib.entity

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NodeInfoBeanTest {
    @Test
    fun parcelRoundTripKeepsEveryFieldInOrder() {
        val bean = NodeInfoBean("msn-1", "shop-9", "Corner Shop", null, 6, "America/Los_Angeles")
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(bean, NodeInfoBean.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}

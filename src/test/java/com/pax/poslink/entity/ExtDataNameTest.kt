/*
 * Reads the ExtDataName key from every public field of four entity classes and checks that within
 * each class the keys are unique and upper case, plus two particular keys.
 */
package com.pax.poslink.entity

import com.pax.poslink.internal.model.ExtDataName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExtDataNameTest {

    /**
     * Every public field must carry the annotation; a field without one makes the !! throw.
     */
    private fun keys(type: Class<*>) = type.fields.map { it.getAnnotation(ExtDataName::class.java)!!.value }

    @Test
    fun everyFieldTravelsUnderItsOwnUpperCaseKey() {
        for (type in listOf(CardInfo::class.java, FleetCard::class.java, FleetCardRequest::class.java, FleetCardResponse::class.java)) {
            val keys = keys(type)
            assertEquals(type.name, keys.size, keys.toSet().size)
            assertTrue(type.name, keys.all { it == it.uppercase() })
        }
        assertEquals("DCC_CAPABLE", CardInfo::class.java.getField("DccCapable").getAnnotation(ExtDataName::class.java).value)
        assertTrue("FLEETPROMPTCODE" in keys(FleetCardRequest::class.java) && "FLEETPROMPTCODE" !in keys(FleetCardResponse::class.java))
    }
}

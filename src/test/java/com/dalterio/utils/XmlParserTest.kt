/*
 * Checks XmlParser's three readers on small strings. parseToMap turns an element's children into a
 * name-to-text map, getElementValue reads one child's text, and parseMessage fills a BaseMessage
 * subclass from child elements that carry a type attribute.
 */
package com.dalterio.utils

import com.dalterio.model.message.BaseMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class XmlParserTest {
    class Device : BaseMessage() {
        var deviceName: String? = null
        var port = 0
        var ratio = 0.0
        var online = false
    }

    @Test
    fun xmlReadIntoMapValueAndBean() {
        val xml = "<root><info><name>scanner</name><port>8888</port><empty/></info></root>"
        // The childless, textless <empty/> is left out of the map.
        assertEquals(mapOf("name" to "scanner", "port" to "8888"), XmlParser.parseToMap(xml, "info"))
        assertNull(XmlParser.parseToMap(xml, "missing"))
        assertEquals("8888", XmlParser.getElementValue(xml, "info", "port"))
        assertNull(XmlParser.getElementValue(xml, "info", "empty"))

        val message = """<root><device>
            <device_name type="String">"BLK"</device_name>
            <port type="int">8888</port>
            <ratio type="double">0.5</ratio>
            <online type="bool">true</online>
            <unknown type="int">1</unknown>
        </device></root>"""
        // device_name fills the deviceName field and the quotes around BLK are dropped, while the
        // unknown element, which has no field, is passed over without error.
        val device = XmlParser.parseMessage(message, "device", Device::class.java)!!
        assertEquals("BLK", device.deviceName)
        assertEquals(8888, device.port)
        assertEquals(0.5, device.ratio, 0.0)
        assertEquals(true, device.online)
        assertNull(XmlParser.parseMessage("<device><port>1</port></device>", "device", Device::class.java))
    }
}

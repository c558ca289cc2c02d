/*
 * Parses XML strings with a DOM parser that is set not to load external entities or external DTDs,
 * then reads the first element with a given tag name. Each public method builds a fresh factory,
 * parses the whole string and finds that element. One method collects its children's first text
 * values into a map, one returns the text of a single named child, and one fills a BaseMessage
 * subclass by reflection, converting each child's text according to its type attribute. Errors are
 * caught and come back as null instead of being thrown.
 */
package com.dalterio.utils

import com.dalterio.model.message.BaseMessage
import java.io.ByteArrayInputStream
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.HashMap
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Node

object XmlParser {

    /**
     * 按type属性指定的类型转换节点值
     */
    private fun convertValue(value: String, type: String): Any {
        // For example, "42" with type int gives Int 42, and an unknown type returns the text
        // unchanged. Malformed numbers throw NumberFormatException, and parseMessage turns that
        // into null. Type String removes every double quote, and bool is true only for "true",
        // ignoring case.
        return when (type) {
            "String" -> value.replace("\"", "")
            "int" -> value.toInt()
            "double" -> value.toDouble()
            "bool" -> value.toBoolean()
            else -> value
        }
    }

    /**
     * 创建不解析外部实体和外部DTD的解析器工厂
     */
    private fun newDocumentBuilderFactory(): DocumentBuilderFactory {
        val factory = DocumentBuilderFactory.newInstance()
        for (feature in listOf(
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        )) {
            // Each setting runs inside runCatching, so a parser implementation that does not
            // support one keeps its default instead of failing.
            runCatching { factory.setFeature(feature, false) }
        }
        runCatching { factory.isXIncludeAware = false }
        return factory
    }

    /**
     * 将XML信息解析为Map
     *
     * @param xml  XML字符串
     * @param elementName 待解析的子元素
     * @return 解析后的Map
     */
    fun parseToMap(xml: String, elementName: String): HashMap<String, String>? {
        val factory = newDocumentBuilderFactory()
        try {
            val builder = factory.newDocumentBuilder()
            val document = builder.parse(ByteArrayInputStream(xml.toByteArray()))
            val elements = document.getElementsByTagName(elementName)
            if (elements.length == 0) {
                return null
            }
            // Only the first element with this tag is read, even if several share it.
            val element = elements.item(0)
            val children = element.childNodes
            val map = HashMap<String, String>()
            for (i in 0 until children.length) {
                // Empty elements and whitespace text nodes have no child nodes, so they are
                // skipped. For `<a>x</a>`, item(0) is the text node, and the map gets a -> x.
                if (children.item(i).childNodes.length > 0) {
                    map[children.item(i).nodeName] = children.item(i).childNodes.item(0).nodeValue
                }
            }
            return map
        } catch (e: Exception) {
            // Any parse error is printed, and the method then falls through to return null.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 解析XML内容,获取指定元素下指定子标签的值
     *
     * @param xml  XML字符串
     * @param elementName 待解析的子元素
     * @param childName 子标签名
     * @return 返回指定元素指定标签的值
     */
    fun getElementValue(xml: String, elementName: String,childName:String): String? {
        val factory = newDocumentBuilderFactory()
        try {
            val builder = factory.newDocumentBuilder()
            val document = builder.parse(ByteArrayInputStream(xml.toByteArray()))
            val elements = document.getElementsByTagName(elementName)
            if (elements.length == 0) {
                return null
            }
            val element = elements.item(0)
            val children = element.childNodes
            for (i in 0 until children.length) {
                // The first child named childName wins. If that child is empty, item(0) is null and
                // the caught exception yields null.
                if (children.item(i).nodeName == childName){
                    return children.item(i).childNodes.item(0).nodeValue
                }
            }
        } catch (e: Exception) {
        }
        // Reached when parsing fails or no child has childName. Errors are not printed here,
        // unlike in parseToMap.
        return null
    }

    /**
     * 将指定元素指定标签的值解析为JavaBean
     */
    fun <T: BaseMessage> parseMessage(xml: String, key: String?,clazz:Class<T>): T? {
        val factory = newDocumentBuilderFactory()
        try {
            val document = factory.newDocumentBuilder()
                .parse(ByteArrayInputStream(xml.toByteArray()))
            val elements = document.getElementsByTagName(key)
            if (elements.length == 0) {
                return null
            }
            val element = elements.item(0)
            val children = element.childNodes
            // Needs an accessible no-argument constructor; otherwise the exception makes the
            // method return null.
            val bean = clazz.newInstance()
            val declaredFields = clazz.declaredFields
            // declaredFields holds only the fields that clazz itself declares, so inherited fields
            // are never set. Final fields are left out, so Kotlin val properties are also never
            // filled.
            val map: MutableMap<String, Field?> = HashMap()
            for (field in declaredFields) {
                if (!Modifier.isFinal(field.modifiers)) {
                    map[field.name] = field
                }
            }
            for (i in 0 until children.length) {
                val item = children.item(i)
                // Skips text and comment nodes, such as the whitespace between tags.
                if (item.nodeType != Node.ELEMENT_NODE) continue
                // Every element child needs a type attribute and text content. A missing attribute
                // or an empty element throws NullPointerException, and the whole result becomes
                // null.
                val type = item.attributes.getNamedItem("type").nodeValue
                val value = item.childNodes.item(0).nodeValue
                // Tag names go through StringUtil.toCamel before they are matched to field names,
                // and tags with no matching field are ignored.
                val nodeName = StringUtil.toCamel(item.nodeName)
                if (map[nodeName] == null) {
                    continue
                }
                val field = map[nodeName]
                field!!.isAccessible = true
                // For example, `<age type="int">30</age>` sets the field age to 30. If the
                // converted value does not fit the field's type, Field.set throws
                // IllegalArgumentException, and the catch below returns null.
                field[bean] = convertValue(value, type)
            }
            return bean
        } catch (e: Exception) {
        }
        return null
    }
}

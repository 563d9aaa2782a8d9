// Stand-ins for the outside manifest parser and its value.
package C0

import org.xmlpull.v1.XmlPullParser

/** The manifest: root element name and its attributes. */
class c_2(val name: String, val attributes: Map<String, String>)

class h_2(val uri: String) {
    fun e(parser: XmlPullParser): c_2 {
        parser.nextTag()
        val manifest = c_2(
            parser.name,
            (0 until parser.attributeCount).associate { parser.getAttributeName(it) to parser.getAttributeValue(it) },
        )
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
        }
        return manifest
    }
}

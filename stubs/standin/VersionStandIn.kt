// Stands in for the app-version server (dalterio.versionUrl): POST publishes a version, GET of the
// version URL answers the last one published.
package standin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

class VersionStandIn : StandIn(StandIns.port("dalterio.versionUrl", 18082)) {
    private val path = URI(System.getProperty("dalterio.versionUrl",
        "http://127.0.0.1:18082/bulk-web/api/version/app/current/1?type=1")).path

    /** Every version published ({id, version, uri, clientName}), in order. */
    val published = CopyOnWriteArrayList<JSONObject>()

    /** Publishes a version given as JSON, as a POST to the server does. */
    fun publish(json: String): JSONObject = JSON.parseObject(json).also { published.add(it) }

    override fun handle(ex: HttpExchange) {
        when {
            ex.requestMethod == "POST" -> json(ex, 200, mapOf("code" to 200, "message" to "",
                "data" to publish(String(body(ex), Charsets.UTF_8))))
            ex.requestURI.path == path -> {
                val last = published.lastOrNull()
                json(ex, 200, mapOf("code" to if (last == null) 404 else 200,
                    "message" to if (last == null) "no version published" else "", "data" to last))
            }
            else -> reply(ex, 404, ByteArray(0))
        }
    }
}

// Stands in for Aliyun OSS (dalterio.ossEndpoint) with its credentials URL (dalterio.ossAuthUrl,
// GET /oss/authorize) and the upload-record URL the page passes as apiUrl (POST /upload-record).
package standin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Answers credential requests, upload records and object PUTs, keeping them all in memory. A PUT
 * is accepted when the key id in its Authorization header was issued here. Unlike Aliyun OSS, this
 * stub never checks the signature after the colon or the security token, and it never checks that
 * the bucket exists.
 */
class OssStandIn : StandIn(StandIns.port("dalterio.ossEndpoint", 18083)) {
    /** AccessKeyId -> AccessKeySecret of every credential issued. */
    val issued = ConcurrentHashMap<String, String>()
    /** "bucket/objectKey" -> bytes of every object put. */
    val objects = ConcurrentHashMap<String, ByteArray>()
    /** Every upload record posted, in order. */
    val records = CopyOnWriteArrayList<JSONObject>()

    override fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            ex.requestMethod == "GET" && path == "/oss/authorize" -> {
                val id = "STS" + UUID.randomUUID().toString().replace("-", "")
                issued[id] = UUID.randomUUID().toString().replace("-", "")
                json(ex, 200, mapOf("StatusCode" to 200, "AccessKeyId" to id, "AccessKeySecret" to issued[id],
                    "SecurityToken" to UUID.randomUUID().toString(), "Expiration" to "2099-01-01T00:00:00Z"))
            }
            ex.requestMethod == "POST" && path == "/upload-record" -> {
                records.add(JSON.parseObject(String(body(ex), Charsets.UTF_8)))
                json(ex, 200, mapOf("code" to 200, "msg" to ""))
            }
            ex.requestMethod == "PUT" && path.count { it == '/' } >= 2 -> {
                val keyId = (ex.requestHeaders.getFirst("Authorization") ?: "").removePrefix("OSS ").substringBefore(':')
                if (!issued.containsKey(keyId)) {
                    val error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>InvalidAccessKeyId</Code>" +
                        "<Message>The OSS Access Key Id you provided does not exist.</Message></Error>"
                    return reply(ex, 403, error.toByteArray(), "application/xml")
                }
                val bytes = body(ex)
                objects[path.removePrefix("/")] = bytes
                val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
                ex.responseHeaders.set("ETag", "\"$md5\"")
                reply(ex, 200, ByteArray(0))
            }
            else -> reply(ex, 404, ByteArray(0))
        }
    }
}

// Stands in for the capi test server (dalterio.capi) that TestActivity's button reaches: POST
// /upload over HTTP takes the multipart part "img", GET /api/v1/tongzhi over HTTPS takes a notice.
// Both schemes share one port: a front socket hands each connection to an inner HTTP or HTTPS
// server by its first byte (0x16 opens a TLS handshake).
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsServer
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLEncoder
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

class CapiStandIn : StandIn(StandIns.port("dalterio.capi", 18085)) {
    class Upload(val fileName: String, val bytes: ByteArray)

    /** Every file uploaded, in order; upload i is served back at /files/i/<file name>. */
    val uploads = CopyOnWriteArrayList<Upload>()
    /** The query parameters of every notice received over HTTPS, in order. */
    val notices = CopyOnWriteArrayList<Map<String, String>>()

    override fun open(): Runnable {
        val plain = serve(HttpServer.create(), 0)
        val tls = serve(HttpsServer.create().apply { httpsConfigurator = HttpsConfigurator(sslContext()) }, 0)
        val front = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true, name = "standin-capi-front") {
            while (true) {
                val client = try { front.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) {
                    val input = BufferedInputStream(client.getInputStream())
                    input.mark(1)
                    val first = input.read()
                    input.reset()
                    val inner = Socket("127.0.0.1", (if (first == 0x16) tls else plain).address.port)
                    val up = thread(isDaemon = true) { pipe(input, inner) }
                    pipe(inner.getInputStream(), client)
                    up.join()
                    inner.close()
                    client.close()
                }
            }
        }
        return Runnable { front.close(); plain.stop(0); tls.stop(0) }
    }

    /** Copies [from] into [to] until either side ends, then ends [to]'s output. */
    private fun pipe(from: InputStream, to: Socket) {
        try { from.copyTo(to.getOutputStream()) } catch (_: IOException) { }
        try { to.shutdownOutput() } catch (_: IOException) { }
    }

    /** The key pair that android-prepare.sh makes (keystore path in the standin.keystore setting). */
    private fun sslContext(): SSLContext {
        val password = "standin".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("standin.keystore", "target/standin/capi.p12")).use { keys.load(it, password) }
        val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        factory.init(keys, password)
        // The provider in force now (Conscrypt once Robolectric has put it first). An engine made at
        // once sets the JDK's TLS up while its own providers still answer for it.
        return SSLContext.getInstance("TLS").apply { init(factory.keyManagers, null, null); createSSLEngine() }
    }

    override fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            ex.requestMethod == "POST" && path == "/upload" -> {
                val upload = imgPart(ex) ?: return json(ex, 400, mapOf("code" to 400, "msg" to "no part img"))
                uploads.add(upload)
                val url = "http://127.0.0.1:$port/files/${uploads.size - 1}/" + URLEncoder.encode(upload.fileName, "UTF-8")
                json(ex, 200, mapOf("code" to 200, "msg" to "", "data" to mapOf("img" to url)))
            }
            ex.requestMethod == "GET" && path.startsWith("/files/") -> {
                val upload = uploads.getOrNull(path.split('/')[2].toIntOrNull() ?: -1)
                if (upload == null) reply(ex, 404, ByteArray(0)) else reply(ex, 200, upload.bytes)
            }
            ex is HttpsExchange && path == "/api/v1/tongzhi" -> {
                notices.add(query(ex))
                json(ex, 200, mapOf("code" to 200, "msg" to "ok"))
            }
            else -> reply(ex, 404, ByteArray(0))
        }
    }

    /** The multipart part named "img": its file name and bytes, or null when there is none. */
    private fun imgPart(ex: HttpExchange): Upload? {
        val boundary = "--" + (ex.requestHeaders.getFirst("Content-Type") ?: "").substringAfter("boundary=", "").trim('"')
        val text = String(body(ex), Charsets.ISO_8859_1)
        val part = text.split(boundary).firstOrNull { it.substringBefore("\r\n\r\n").contains("name=\"img\"") } ?: return null
        val head = String(part.substringBefore("\r\n\r\n").toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
        val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
        return Upload(fileName, part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }
}

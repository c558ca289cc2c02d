// Stands in for the servers the app reaches and that can't be had here: the scanner's HTTP API,
// the NUC scan server, OSS with its credentials and upload-record URLs, the version server and the
// capi test server. Starts them on 127.0.0.1 at the ports the dalterio.* settings name.
package standin

import com.alibaba.fastjson.JSON
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ThreadLocalRandom
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

object StandIns {
    @JvmField val scanner = ScannerStandIn()
    @JvmField val nuc = NucStandIn()
    @JvmField val oss = OssStandIn()
    @JvmField val version = VersionStandIn()
    @JvmField val capi = CapiStandIn()

    /** Starts every stand-in not running yet (a stopped one starts again); calling it twice is harmless. */
    @JvmStatic
    @Synchronized
    fun startAll() = listOf(scanner, nuc, oss, version, capi).forEach { it.start() }

    /**
     * A small generated point cloud of a room: one "x,y,z" line per point. The JDK's random, since
     * kotlin.random loads android.os.Build outside Robolectric's sandbox, which breaks later tests.
     */
    fun pointCloud(points: Int = 64): String = (1..points).joinToString("") {
        val random = ThreadLocalRandom.current()
        String.format(Locale.ROOT, "%.3f,%.3f,%.3f\n",
            random.nextDouble(0.0, 4.0), random.nextDouble(0.0, 3.0), random.nextDouble(0.0, 2.5))
    }

    /** A zip holding one entry [name] with [text]. */
    fun zipOf(name: String, text: String): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry(name)); it.write(text.toByteArray()); it.closeEntry() }
    }.toByteArray()

    /** The port in a "host:port" or URL setting, or [default] when the setting is missing. */
    fun port(property: String, default: Int): Int {
        val value = System.getProperty(property) ?: return default
        val port = if ("://" in value) URI(value).port else value.substringAfterLast(':', "").toIntOrNull()
        return if (port != null && port > 0) port else default
    }
}

/** One server on 127.0.0.1:[port]; [received] holds every request line ("METHOD /path?query") in order. */
abstract class StandIn(val port: Int) {
    val received: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var keeper: Thread? = null

    /**
     * The server lives as long as a thread named after its port. Robolectric loads these classes
     * once per sandbox, so a server that another class loader started is found by that name and
     * stopped before this one binds the port.
     */
    @Synchronized
    fun start() {
        if (keeper?.isAlive == true) return
        Thread.getAllStackTraces().keys.filter { it.name == "standin:$port" }.forEach { it.interrupt(); it.join() }
        val close = open()
        keeper = thread(isDaemon = true, name = "standin:$port") {
            try { Thread.sleep(Long.MAX_VALUE) } catch (_: InterruptedException) { }
            close.run()
        }
    }

    /** Stops the server: connections to its port are refused until [start] or [StandIns.startAll]. */
    @Synchronized
    fun stop() {
        keeper?.run { interrupt(); join() }
        keeper = null
    }

    /** Binds the server and answers the way to close it. */
    protected open fun open(): Runnable {
        val server = serve(HttpServer.create(), port)
        return Runnable { server.stop(0) }
    }

    protected fun <T : HttpServer> serve(server: T, port: Int): T {
        server.bind(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex ->
            received.add("${ex.requestMethod} ${ex.requestURI}")
            try {
                handle(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                reply(ex, 500, ByteArray(0))
            } finally {
                ex.close()
            }
        }
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.start()
        return server
    }

    protected abstract fun handle(ex: HttpExchange)

    protected fun reply(ex: HttpExchange, code: Int, body: ByteArray, type: String = "application/octet-stream") {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.write(body)
    }

    protected fun json(ex: HttpExchange, code: Int, value: Any?) =
        reply(ex, code, JSON.toJSONString(value).toByteArray(), "application/json;charset=utf-8")

    protected fun body(ex: HttpExchange): ByteArray = ex.requestBody.readBytes()

    protected fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
}

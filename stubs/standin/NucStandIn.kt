// Stands in for the NUC scan server (dalterio.nuc): /nuc/scan, /nuc/queryState, /nuc/getPointCloud.
package standin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class NucStandIn : StandIn(StandIns.port("dalterio.nuc", 18081)) {
    /**
     * A scan task: "running" for its first [RUNNING_REPORTS] state queries, then "finished", or
     * "failed" when it was started with the license code [FAILING_LICENSE].
     */
    class Task(val request: JSONObject) {
        val taskId: String = request.getString("taskId") ?: ""
        val queries = AtomicInteger()
        val zip = StandIns.zipOf("$taskId.pts", StandIns.pointCloud())
        val state get() = when {
            queries.get() <= RUNNING_REPORTS -> "running"
            request.getString("licenseCode") == FAILING_LICENSE -> "failed"
            else -> "finished"
        }
    }

    /** Every /nuc/scan request body, in order. */
    val scans = CopyOnWriteArrayList<JSONObject>()
    val tasks = ConcurrentHashMap<String, Task>()

    override fun handle(ex: HttpExchange) {
        when (ex.requestURI.path) {
            "/nuc/scan" -> {
                val task = Task(JSON.parseObject(String(body(ex), Charsets.UTF_8)))
                scans.add(task.request)
                tasks[task.taskId] = task
                json(ex, 200, mapOf("result" to "success", "data" to task.taskId))
            }
            "/nuc/queryState" -> {
                val task = tasks[JSON.parseObject(String(body(ex), Charsets.UTF_8)).getString("taskId")]
                if (task == null) return json(ex, 200, mapOf("result" to "fail", "data" to ""))
                val queries = task.queries.incrementAndGet()
                val state = task.state
                val progress = if (state == "running") queries * 100 / (RUNNING_REPORTS + 1) else 100
                json(ex, 200, mapOf("result" to "success", "data" to JSON.toJSONString(
                    mapOf("taskId" to task.taskId, "state" to state, "progress" to progress))))
            }
            "/nuc/getPointCloud" -> {
                val task = tasks[query(ex)["taskId"]]
                if (task != null && task.state == "finished") reply(ex, 200, task.zip, "application/zip")
                else reply(ex, 404, ByteArray(0))
            }
            else -> reply(ex, 404, ByteArray(0))
        }
    }

    companion object {
        const val RUNNING_REPORTS = 2
        const val FAILING_LICENSE = "fail"
    }
}

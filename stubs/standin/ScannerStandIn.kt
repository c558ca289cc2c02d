// Stands in for the laser scanner's HTTP API on port 8888 of its hotspot (dalterio.hotspot):
// scanner-infos, scan-operation, jobs, jobs/{id} and the point-cloud download its links give.
package standin

import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class ScannerStandIn : StandIn(8888) {
    /**
     * A scan job: it reports "running" to its first [RUNNING_REPORTS] status reports, then
     * "finished" with the download link; the download is served once that link was given.
     */
    class Job(val jobId: String, val scanId: String, val scanName: String, val zip: ByteArray) {
        val reports = AtomicInteger()
        val finished get() = reports.get() > RUNNING_REPORTS
        val downloadPath get() = "/lswebapi/downloads/$scanId.zip"
    }

    /** The model the scanner reports. */
    @Volatile var model = "LS-8888"

    /** Every scan job made, in creation order. */
    val jobs = CopyOnWriteArrayList<Job>()

    override fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val job = jobs.firstOrNull { path == "/lswebapi/jobs/${it.jobId}" || path == it.downloadPath }
        when {
            path == "/lswebapi/scanner-infos" -> json(ex, 200, mapOf("model" to model))
            ex.requestMethod == "POST" && path == "/lswebapi/operations/scan-operation" -> {
                val scanName = "Scan_%03d".format(jobs.size + 1)
                val made = Job(UUID.randomUUID().toString(), UUID.randomUUID().toString(), scanName,
                    StandIns.zipOf("$scanName.csv", StandIns.pointCloud()))
                jobs.add(made)
                json(ex, 200, mapOf("jobId" to made.jobId, "scanId" to made.scanId,
                    "_links" to mapOf("self" to mapOf("href" to "/lswebapi/jobs/${made.jobId}"))))
            }
            path == "/lswebapi/jobs" -> json(ex, 200, mapOf("_embedded" to jobs.associate { it.jobId to report(it) }))
            job != null && path == job.downloadPath && job.finished -> reply(ex, 200, job.zip, "application/zip")
            job != null && path != job.downloadPath -> json(ex, 200, report(job))
            else -> reply(ex, 404, ByteArray(0))
        }
    }

    private fun report(job: Job): Map<String, Any> {
        val finished = job.reports.getAndIncrement() >= RUNNING_REPORTS
        val links = mutableMapOf<String, Any>("self" to mapOf("href" to "/lswebapi/jobs/${job.jobId}"))
        if (finished) links["enclosure"] = mapOf("href" to job.downloadPath, "name" to "${job.scanName}.zip")
        return mapOf("jobId" to job.jobId, "parentId" to "", "scanId" to job.scanId, "scanName" to job.scanName,
            "status" to if (finished) "finished" else "running", "_links" to links)
    }

    companion object {
        const val RUNNING_REPORTS = 2
    }
}

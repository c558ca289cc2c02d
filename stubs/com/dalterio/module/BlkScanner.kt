// Stands in for the BLK scanner device's native library, whose calls beginScan() and download()
// JsApiModule makes: a scan is a small generated point cloud kept in memory under its scan id.
// Answers take the device's "code-N;msg-TEXT" form, so a TEXT holds no '-' and no ';'.
package com.dalterio.module

import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import standin.StandIns

/** Scan id -> point cloud ("x,y,z" lines) of every scan made. */
val blkScans = ConcurrentHashMap<String, String>()

/** Makes a scan and answers "code-0;msg-<scan id>". */
fun beginScan(): String {
    val scanId = UUID.randomUUID().toString().replace("-", "")
    blkScans[scanId] = StandIns.pointCloud()
    return "code-0;msg-$scanId"
}

/** Writes the point cloud of scan [src] as CSV to the file [dst]; "code-0;msg-ok", or code 1 with the reason. */
fun download(src: String, dst: String): String {
    val cloud = blkScans[src] ?: return "code-1;msg-unknown scan"
    return try {
        File(dst).writeText(cloud)
        "code-0;msg-ok"
    } catch (e: Exception) {
        "code-1;msg-cannot write the point cloud file"
    }
}

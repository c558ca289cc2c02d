/*
 * Stores and looks up ComputeOperationLog records in an ObjectBox box taken from the shared
 * BoxStoreHolder store, with calls to list all records, find one, put one and delete one by id.
 */
package com.dalterio.utils.helper

import com.dalterio.model.ComputeOperationLog
import com.dalterio.model.ComputeOperationLog_
import com.dalterio.utils.BoxStoreHolder
import io.objectbox.Box

object ComputeOperationLogDao {

    private val box: Box<ComputeOperationLog> =
        BoxStoreHolder.boxStore.boxFor(ComputeOperationLog::class.java)

    fun getAll(): List<ComputeOperationLog> {
        return box.all
    }

    fun findOne(name: String,actualOrder:Long,number:Int): ComputeOperationLog? {
        // All three fields must match together, and only the first hit is returned, or null when
        // nothing matches.
        return box.query(ComputeOperationLog_.taskName.equal(name).and(ComputeOperationLog_.actualOrder.equal(actualOrder)).and(ComputeOperationLog_.number.equal(number))).build()
            .findFirst()
    }

    fun save(data: ComputeOperationLog): Long {
        return box.put(data)
    }

    fun remove(id:Long){
        box.remove(id)
    }
}

/*
 * Factory function object that builds a new AppRepository on every call.
 */
package com.dalterio.activity

import repository.AppRepository

internal object HelperFactory : () -> AppRepository {
    override operator fun invoke(): AppRepository {
        return AppRepository()
    }
}

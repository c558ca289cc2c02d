package com.dalterio.enums

/**
 * Each address is a bare host, without scheme, port or path.
 */
enum class ServerHost(val address: String){
    HOSTS(System.getProperty("dalterio.nuc", "192.168.137.1")),
    UCL360("U360")
}

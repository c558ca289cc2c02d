package com.dalterio.enums

/**
 * Each address is a host, without scheme or path (HOSTS may carry a port through its setting).
 */
enum class ServerHost(val address: String){
    HOSTS(System.getProperty("dalterio.nuc", "192.168.137.1")),
    UCL360("U360")
}

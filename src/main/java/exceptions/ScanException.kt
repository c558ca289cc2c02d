package exceptions

/**
 * A scan step that failed; its message is shown to the user as it is.
 */
class ScanException(message: String) : Exception(message)

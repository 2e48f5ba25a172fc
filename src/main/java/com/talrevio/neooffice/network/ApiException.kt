package com.talrevio.neooffice.network

/**
 * An HTTP error status from the API; message is the server's "message" when it sent one.
 */
class ApiException(val code: Int, message: String) : Exception(message)

package com.quadarix.bobblesdk.torvirel.model.api

/**
 * The face server's error body, e.g. {"errorCode":"faceNotDetected"}.
 */
class TorviRelErrorResponse(val errorCode: String? = null)

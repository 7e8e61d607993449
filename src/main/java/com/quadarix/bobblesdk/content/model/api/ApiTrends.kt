package com.quadarix.bobblesdk.content.model.api

/** The pack names people search for most in a locale. */
data class ApiTrends(val trends: List<String> = emptyList())

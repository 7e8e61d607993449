package com.quadarix.bobblesdk.core.pojo

/** The signed-in user's credentials that the host app gives the SDK. */
data class UserCredentials(val accessToken: String)

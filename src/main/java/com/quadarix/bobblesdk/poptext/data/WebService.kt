package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.poptext.model.PopTextModel
import hk.l
import retrofit2.http.GET

internal interface WebService {
    /**
     * Relative to BASE_URL; BasicQueryInterceptor appends the common query params.
     */
    @get:GET("keyboardPopTextStyles")
    val popTextStyle: l<PopTextModel>
}

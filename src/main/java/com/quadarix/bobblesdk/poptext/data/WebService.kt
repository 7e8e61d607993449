/*
 * Declares the single Retrofit GET call to keyboardPopTextStyles, returned as an RxJava Single.
 */
package com.quadarix.bobblesdk.poptext.data

import com.quadarix.bobblesdk.poptext.model.PopTextModel
import io.reactivex.Single
import retrofit2.http.GET

internal interface WebService {
    @get:GET("keyboardPopTextStyles")
    val popTextStyle: Single<PopTextModel>
}

/*
 * Declares head sync with the server through RxJava results. sync either completes or fails. A
 * shared head can be fetched by its share key and id, or by its sync id and name.
 */
package com.quadarix.bobblesdk.core.interfaces.head

import com.quadarix.bobblesdk.core.model.BobbleHead
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Syncs heads with the server and fetches heads shared by other users.
 */
interface BobbleHeadSyncManager {

    fun sync(): Completable

    fun downloadConnectionHead(
        connectionCharacterShareKey: String,
        connectionCharacterShareId: String,
        downloadSource: String,
    ): Single<BobbleHead>

    fun downloadConnectionHead(
        characterSyncId: Long,
        characterName: String,
        downloadSource: String,
    ): Single<BobbleHead>

    fun getShareableLink(bobbleHead: BobbleHead): Single<String>

    fun resetSync()
}

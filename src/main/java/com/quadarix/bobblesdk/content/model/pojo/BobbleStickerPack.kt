/*
 * Describes one sticker pack, built either from a network response or from a stored database row.
 * The two constructors fill the same fields, but a pack from the network always starts unvisited,
 * and a pack from the database always has no share URL.
 */
package com.quadarix.bobblesdk.content.model.pojo

import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import app.content.TordaRix

class BobbleStickerPack : TordaRix {

    override val id: Int
    override val name: String?
    override val icon: String?
    override val banner: String?
    override val description: String?
    override val isAutoDownloaded: Boolean
    override val isAllowedUserDelete: Boolean
    override val isHeadSupported: Boolean
    override val isRequireUserHead: Boolean
    override val shareUrl: String?
    override val isVisited: Boolean


    /**
     * The caller decides whether the pack was auto-downloaded; the response does not carry it.
     */
    constructor(apiStickerPack: ApiStickerPack, isAutoDownload: Boolean) {
        id = apiStickerPack.id
        name = apiStickerPack.name
        icon = apiStickerPack.iconUri
        banner = apiStickerPack.bannerUri
        description = apiStickerPack.description
        isAutoDownloaded = isAutoDownload
        // When the response leaves this unset, deletion is allowed only for packs that were not
        // auto-downloaded. For example, a null value with isAutoDownload true gives false.
        isAllowedUserDelete = apiStickerPack.allowUserDelete ?: !isAutoDownloaded
        isHeadSupported = apiStickerPack.isHeadSupported
        isRequireUserHead = apiStickerPack.requireUserHead
        shareUrl = apiStickerPack.shareURL
        isVisited = false
    }

    constructor(
        databaseModel: StickerPackModel
    ) {
        id = databaseModel.id
        name = databaseModel.name
        icon = databaseModel.iconUri
        banner = databaseModel.bannerUrl
        description = databaseModel.description
        isAutoDownloaded = databaseModel.isAutoDownloaded
        isAllowedUserDelete = databaseModel.isAllowUserDelete
        isHeadSupported = databaseModel.isHeadSupported
        isRequireUserHead = databaseModel.isRequireUserHead
        // The stored row supplies no share URL, so packs loaded from the database have none.
        shareUrl = null
        isVisited = databaseModel.isVisited
    }
}

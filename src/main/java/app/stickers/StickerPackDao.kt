/*
 * Room DAO over the sticker_pack table. It mixes blocking and suspend calls to insert, reorder,
 * delete, flag and read packs, and a status of 1 marks a downloaded pack.
 */
package app.stickers

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.quadarix.bobblesdk.content.model.db.StickerPackModel

@Dao
interface StickerPackDao {
    /**
     * Writes only the order_ column of the matching row, so when no row has this id nothing
     * changes.
     */
    @Query("UPDATE sticker_pack SET order_ = :order where id = :id")
    fun updateOrder(id: Int, order: Long)

    /**
     * ABORT makes inserting a pack whose key already exists fail with a constraint error rather
     * than overwrite it, unlike the REPLACE used by insertStickerPacks.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertStickerPack(stickerPack: StickerPackModel)

    @Update
    fun updateStickerPack(stickerPacks: StickerPackModel)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStickerPacks(stickerPackModel: List<StickerPackModel>)

    /**
     * Rows are matched by primary key, and the result is how many were deleted, which is 0 when
     * none matched.
     */
    @Delete
    fun delete(stickerPackModel: List<StickerPackModel>): Int

    @Delete
    fun removeStickerPacks(stickerPacks: List<StickerPackModel>)

    /**
     * The nested exists() gives true as soon as one row with this id is found and false otherwise.
     */
    @Query("SELECT exists(SELECT 1 FROM sticker_pack WHERE id = :id limit 1)")
    fun isStickerPackPresent(id: Int): Boolean

    @Query("Select * from sticker_pack")
    suspend fun getAllStickerPacks(): List<StickerPackModel>

    @Query("Select * from sticker_pack where status = 1")
    suspend fun getDownloadedStickerPacks(): List<StickerPackModel>

    @Query("select count(*) from sticker_pack")
    suspend fun getStickerPackCount(): Int

    @Query("select status from sticker_pack  where id = :id")
    suspend fun getStickerPackStatus(id: Int): Int

    @Query("Update sticker_pack Set is_visited = :isVisited where id = :id")
    suspend fun updateVisitedStatus(id: Int, isVisited: Boolean)
}

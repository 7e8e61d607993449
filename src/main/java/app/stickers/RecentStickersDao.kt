/*
 * Room DAO for the recent_stickers table: a Flow that re-emits all rows, most-used first, whenever
 * the table changes, plus suspending insert, update and delete by localId.
 */
package app.stickers

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentStickersDao {
    @Query("select * from recent_stickers order by sticker_count desc")
    fun observeRecentStickers(): Flow<List<RecentStickersModel>>

    /**
     * On a key conflict the old row is replaced, and the returned Long is the row id of the
     * written row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRecentSticker(recentStickersModel: RecentStickersModel): Long

    @Update
    suspend fun updateRecentSticker(sticker: RecentStickersModel)

    @Query("DELETE FROM recent_stickers WHERE localId = :localId")
    suspend fun deleteRecentSticker(localId: Int)
}

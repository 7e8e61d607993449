/*
 * Room data access for stored typing-prompt messages: TypingPromptNetwork empties the table with
 * clearData and refills it through insertOrUpdate, and TypingPromptProcessor reads one prompt's
 * messages back with getPromptsFromId.
 */
package com.quadarix.bobbleapp.typingprompt

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable

@Dao
interface TypingPromptDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(typingPrompt: List<TypingPromptMessageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(typingPrompt: TypingPromptMessageEntity): Completable

    /**
     * IS compares like = but also matches when both sides are NULL.
     */
    @Query("SELECT * FROM typing_prompt_table WHERE promptId is:parentPromptId")
    fun getPromptsFromId(parentPromptId: String): List<TypingPromptMessageEntity>

    @Query("SELECT * FROM typing_prompt_table")
    fun getAll(): List<TypingPromptMessageEntity>

    @Query("DELETE FROM typing_prompt_table")
    fun clearData()
}

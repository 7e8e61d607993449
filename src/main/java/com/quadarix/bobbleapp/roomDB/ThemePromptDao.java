/*
 * Declares the Room access for the theme_prompts table. It can read every stored prompt, save one
 * or many with replace on conflict, update one in place, and delete prompts that have been shown
 * enough. insert and update return Completables, so their writes wait for a subscriber.
 */
package com.quadarix.bobbleapp.roomDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.quadarix.bobbleapp.model.ThemePrompts;

import java.util.List;

import io.reactivex.Completable;

@Dao
public interface ThemePromptDao {
    @Query("SELECT * FROM theme_prompts")
    List<ThemePrompts> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(ThemePrompts themePrompt);

    @Update
    Completable update(ThemePrompts themePrompt);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ThemePrompts> themePrompts);

    /**
     * Drops the prompts that have been shown their maximum number of times.
     */
    @Query("DELETE FROM theme_prompts WHERE countShown >= maxCount")
    void refresh();
}

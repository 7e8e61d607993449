/*
 * Declares the Room queries over the layouts table: all rows, rows for one languageId, rows with
 * given ids, saving one layout, and deleting every row.
 */
package com.quadarix.bobbleapp.roomDB;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.List;

@Dao
public interface LayoutsDao {
    @Query("SELECT * FROM layouts")
    List<LayoutsModel> getAll();

    @Query("SELECT * FROM layouts WHERE languageId = :languageId")
    List<LayoutsModel> getByLanguage(long languageId);

    /**
     * A null list element matches no row, and a duplicated id still returns its row once.
     */
    @Query("SELECT * FROM layouts WHERE id IN (:ids)")
    List<LayoutsModel> getByIds(List<Long> ids);

    /**
     * A layout whose id is already stored replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(LayoutsModel layout);

    @Query("DELETE FROM layouts")
    void clear();
}

package daos;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Completable;
import models.StoryResource;

/** The story images of one kind. */
public interface StoryResourceDao<T extends StoryResource> {
    List<T> getAll();

    /** Stores the new ones; those already stored keep their downloaded path. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<T> resources);

    @Update
    Completable update(T resource);
}

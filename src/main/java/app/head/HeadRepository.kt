package app.head

import com.quadarix.bobblesdk.core.model.HeadCategory
import com.quadarix.bobblesdk.core.model.HeadSource
import com.quadarix.bobblesdk.torvirel.model.db.CombinedHeadModel
import com.quadarix.bobblesdk.torvirel.model.db.HeadCharacter
import com.quadarix.bobblesdk.torvirel.model.db.HeadData
import app.torvirel.TorviRelPrefs
import io.reactivex.Completable as BackgroundCompletable
import io.reactivex.Observable as Call
import io.reactivex.Single as SingleFactory

/**
 * Base class for managing head data in the Bobble SDK.
 *
 * Provides an API for creating, retrieving, updating, and deleting head characters
 * and their associated head data.
 */
abstract class HeadRepository {

    /**
     * Persists a new head character to local storage.
     *
     * @param headCharacter The head character entity to save.
     * @return The ID assigned to the inserted character.
     */
    abstract fun insertHeadCharacter(headCharacter: HeadCharacter): Long

    /**
     * Persists new head data associated with an existing head character.
     *
     * @param headData The head data entity to insert.
     */
    abstract fun insertHeadData(headData: HeadData)

    /**
     * Retrieves the BackgroundCompletable for syncing head data.
     */
    abstract fun getSyncOperation(): BackgroundCompletable

    /**
     * Updates all details of an existing head character.
     *
     * @param headCharacter Updated head character entity.
     */
    abstract fun updateHeadCharacter(headCharacter: HeadCharacter)

    /**
     * Updates specific fields of a head character (name and gender).
     *
     * @param headCharacterId The unique identifier of the head character.
     * @param name The new name for the head character.
     * @param gender The new gender for the head character.
     */
    abstract fun updateHeadCharacterDetails(headCharacterId: Long, name: String, gender: String)

    /**
     * Updates the relation of a head character.
     *
     * @param headCharacterId The unique identifier of the head character.
     * @param headRelationId The new relation ID to associate with the head character.
     */
    abstract fun updateHeadRelation(headCharacterId: Long, headRelationId: String)

    /**
     * Updates an existing head data entity.
     *
     * @param headData Updated head data entity.
     */
    abstract fun updateHeadData(headData: HeadData)

    /**
     * Deletes a head character.
     *
     * @param headCharacter The head character entity to be deleted.
     */
    abstract fun deleteHeadCharacter(headCharacter: HeadCharacter)

    /**
     * Deletes a specific head data entity.
     *
     * @param headData The head data entity to be deleted.
     */
    abstract fun deleteHeadData(headData: HeadData)

    /**
     * Deletes a head character by its ID.
     *
     * @param headCharacterId The unique identifier of the head character to delete.
     */
    abstract fun deleteHeadCharacterById(headCharacterId: Long)

    /**
     * Renames a head character.
     *
     * @param characterId The unique identifier of the head character.
     * @param name The new name for the head character.
     * @return BackgroundCompletable that performs the rename.
     */
    abstract fun renameHeadCharacter(characterId: Long, name: String): BackgroundCompletable

    /**
     * Links a head character to a relation.
     *
     * @param characterId The unique identifier of the head character.
     * @param relationId The relation ID to link.
     * @return BackgroundCompletable that performs the link.
     */
    abstract fun linkHeadRelation(characterId: Long, relationId: String): BackgroundCompletable

    //region Query methods

    /**
     * Retrieves multiple combined head models filtered by gender.
     *
     * @param gender The gender to filter by.
     * @return List of combined head models matching the gender.
     */
    fun getHeadsByGender(gender: String): List<CombinedHeadModel> {
        // Every public query sends the raw Internal result through filterPendingHeadData, so
        // callers never see head data that is still remote.
        return filterPendingHeadData(getHeadsByGenderInternal(gender))
    }

    /**
     * Returns unfiltered rows; the public wrapper applies the remote-path filter.
     */
    protected abstract fun getHeadsByGenderInternal(gender: String): List<CombinedHeadModel>

    /**
     * Retrieves a combined head model by its ID.
     *
     * @param headCharacterId The unique identifier of the head character.
     * @return The combined head model, or null if not found or without local head data.
     */
    fun getHeadById(headCharacterId: Long): CombinedHeadModel? {
        return filterPendingHeadData(getHeadByIdInternal(headCharacterId))
    }

    protected abstract fun getHeadByIdInternal(headCharacterId: Long): CombinedHeadModel?

    /**
     * Reactively retrieves a combined head model by its ID.
     *
     * @param headCharacterId The unique identifier of the head character.
     * @return A SingleFactory that emits the combined head model.
     */
    fun getHeadSingleById(headCharacterId: Long): SingleFactory<CombinedHeadModel> {
        // A head with no local head data left fails as not found, as a missing head does.
        return getHeadByIdSingleInternal(headCharacterId).map {
            filterPendingHeadData(it) ?: throw NoSuchElementException("No local head data for head character $headCharacterId")
        }
    }

    protected abstract fun getHeadByIdSingleInternal(headCharacterId: Long): SingleFactory<CombinedHeadModel>

    /**
     * Retrieves the head character entity by its ID.
     *
     * @param headCharacterId The unique identifier of the head character.
     * @return The head character entity, or null if not found.
     */
    abstract fun getHeadCharacterById(headCharacterId: Long): HeadCharacter?

    /**
     * Retrieves all combined head models filtered by the specified categories.
     *
     * @param headCategories List of [HeadCategory] to filter by (SELF, FNF, MASCOT).
     * @return List of combined head models matching the specified categories.
     */
    fun getHeadsByCategories(headCategories: List<HeadCategory>): Call<List<CombinedHeadModel>> {
        // Only SELF, FNF and MASCOT become flags; order and duplicates in the list do not matter.
        // An empty list passes all three as false.
        return getHeadsByCategoriesInternal(
            headCategories.contains(HeadCategory.SELF),
            headCategories.contains(HeadCategory.FNF),
            headCategories.contains(HeadCategory.MASCOT)
        ).map { filterPendingHeadData(it) }
    }

    protected abstract fun getHeadsByCategoriesInternal(
        includeSelf: Boolean,
        includeFnF: Boolean,
        includeMascots: Boolean
    ): Call<List<CombinedHeadModel>>

    /**
     * Retrieves count of heads filtered by the specified categories.
     *
     * @param headCategories List of [HeadCategory] to filter by (SELF, FNF, MASCOT).
     */
    fun getHeadCountByCategories(headCategories: List<HeadCategory>): Call<Int> {
        // Counts after filtering: three stored heads with one whose data is all remote gives 2.
        return getHeadsByCategories(headCategories).map { it.size }
    }

    /**
     * Retrieves all combined head models filtered by source.
     *
     * @param headSource The source to filter by (SELF, FNF, MASCOT).
     * @return List of combined head models matching the source.
     */
    fun getHeadsByHeadSource(headSource: HeadSource): List<CombinedHeadModel> {
        return filterPendingHeadData(getHeadsByHeadSourceInternal(headSource))
    }

    protected abstract fun getHeadsByHeadSourceInternal(headSource: HeadSource): List<CombinedHeadModel>

    /**
     * Retrieves all combined head models from local storage.
     *
     * @return List of all combined head models.
     */
    abstract fun getAllCombinedHeads(): List<CombinedHeadModel>

    /**
     * Retrieves all head data entities from local storage.
     *
     * @return List of all head data entities.
     */
    abstract fun getAllHeadData(): List<HeadData>

    /**
     * Saves a combined head model to local storage.
     *
     * If the saved head source is not MASCOT, marks that the user has created a head.
     *
     * @param combinedHeadModel The head character and its head data to save.
     * @return The ID assigned to the saved head character.
     */
    open fun saveCombinedHead(combinedHeadModel: CombinedHeadModel): Long {
        // The character is inserted first because its new ID is needed as the foreign key on each
        // head data row.
        val headCharacterId = insertHeadCharacter(combinedHeadModel.headCharacter)
        // An empty headData list still saves the character, but getHeadById will then return null
        // for it.
        for (headData in combinedHeadModel.headData) {
            headData.headCharacterId = headCharacterId
            insertHeadData(headData)
        }
        // Writes the ID back onto the caller's model so it matches the stored row.
        combinedHeadModel.headCharacter.id = headCharacterId
        // Mascot heads are not user-made, so they never set the flag. The flag is only ever set to
        // true here, never cleared.
        if (combinedHeadModel.headCharacter.headSource != HeadSource.MASCOT) {
            TorviRelPrefs.setHeadCreated(true)
        }
        return headCharacterId
    }

    /**
     * Saves a head character with its head data to local storage.
     *
     * @param headCharacter The head character entity to save.
     * @param headData The head data entity to save.
     * @return The ID assigned to the saved head character.
     */
    open fun saveHead(headCharacter: HeadCharacter, headData: HeadData): Long {
        // Same order as saveCombinedHead: insert the character, stamp its ID on the data, then
        // insert the data.
        val headCharacterId = insertHeadCharacter(headCharacter)
        headData.headCharacterId = headCharacterId
        insertHeadData(headData)
        headCharacter.id = headCharacterId
        if (headCharacter.headSource != HeadSource.MASCOT) {
            TorviRelPrefs.setHeadCreated(true)
        }
        return headCharacterId
    }

    //endregion

    /**
     * Drops head data whose path is still remote; returns null if nothing local is left.
     */
    private fun filterPendingHeadData(combinedHeadModel: CombinedHeadModel?): CombinedHeadModel? {
        if (combinedHeadModel == null) {
            return null
        }
        combinedHeadModel.headData = combinedHeadModel.headData.filter { !it.headPath.startsWith("http") }
        // A head with no local data left is treated as not found.
        if (combinedHeadModel.headData.isEmpty()) {
            return null
        }
        return combinedHeadModel
    }

    private fun filterPendingHeadData(combinedHeadModels: List<CombinedHeadModel>): List<CombinedHeadModel> {
        // mapNotNull drops heads left with no local data, so the result can be shorter than the
        // input.
        return combinedHeadModels.mapNotNull { filterPendingHeadData(it) }
    }
}

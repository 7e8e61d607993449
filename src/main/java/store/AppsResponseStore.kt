package store

import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.super_app_module.SuperAppSDK
import com.quadarix.super_app_module.data.models.AllAppsResponse
import java.io.File

/**
 * Keeps the last partner app list fetched, as JSON in the super-app module's folder.
 */
object AppsResponseStore {

    fun save(response: AllAppsResponse) {
        val json = SuperAppSDK.moshi.adapter(AllAppsResponse::class.java).toJson(response)
        File(FileUtil.join(SuperAppSDK.rootDir, "apps.json")).writeText(json)
    }
}

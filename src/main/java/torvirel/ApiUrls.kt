/*
 * Builds server URLs by appending fixed paths to one of two roots read from BobbleHeadSDK on every
 * call, so a changed root applies to the next URL built.
 */
package torvirel

import com.quadarix.bobblesdk.torvirel.sdk.BobbleHeadSDK

internal object ApiUrls {

    private fun baseEndpoint(endpoint: String): String =
        BobbleHeadSDK.baseUrl + endpoint

    private fun bobblificationEndpoint(endpoint: String): String =
        BobbleHeadSDK.bobblificationUrl + endpoint

    fun connectionCharacterUrl(): String = baseEndpoint("/users/getConnectionCharacter")
    fun charactersUrl(): String = baseEndpoint("/users/characters")
    fun headUrl(): String = bobblificationEndpoint("/head")
    /**
     * The {headId} placeholder is returned unreplaced.
     */
    fun headMetadataUrl(): String = bobblificationEndpoint("/heads/{headId}/metadata")
    fun mascotsUrl(): String = baseEndpoint("/mascots")
}

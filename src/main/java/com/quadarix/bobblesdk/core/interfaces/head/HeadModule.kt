package com.quadarix.bobblesdk.core.interfaces.head

/**
 * The module that owns the user's heads, found through BobbleCoreSDK.getModule.
 */
interface HeadModule {

    val isEnabled: Boolean

    val isAnyHeadCreated: Boolean

    val headManager: BobbleHeadManager

    val headCreator: BobbleHeadCreator
}

/*
 * Holds one RxBus for the app, reachable from Java through the instance field.
 */
package app.content3

import com.quadarix.bobblesdk.core.bus.RxBus

object RxBusHolder {
    @JvmField val instance = this

    val bus = RxBus()
}

/*
 * Reports whether the device maker is Oppo or Realme, ignoring case.
 */
package app.util

import android.os.Build

object ManufacturerCheck {
    fun isOppoOrRealme() = listOf("Oppo", "Realme").any {
        Build.MANUFACTURER.equals(
            it,
            ignoreCase = true
        )
    }
}

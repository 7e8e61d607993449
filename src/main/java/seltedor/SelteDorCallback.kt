package seltedor

import com.bobblekeyboard.seltedor.SelteDorModel

/**
 * Contract through which the SelteDor UI selects, saves and lists YouMojis.
 */
interface SelteDorCallback {
    fun onSelteDorSelected(selteDorModel: SelteDorModel)
    fun saveSelteDor(selteDorId: String, selteDorPath: String)
    fun getYouMojis(): List<SelteDorModel>
}

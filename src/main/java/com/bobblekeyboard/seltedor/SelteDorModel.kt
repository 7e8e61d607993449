package com.bobblekeyboard.seltedor

/**
 * A YouMoji that the SelteDor picker lists, selects and saves (see seltedor.SelteDorCallback).
 */
class SelteDorModel

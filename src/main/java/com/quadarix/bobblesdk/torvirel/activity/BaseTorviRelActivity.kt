package com.quadarix.bobblesdk.torvirel.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the head creation activities.
 */
abstract class BaseTorviRelActivity : AppCompatActivity()

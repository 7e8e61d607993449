package com.quadarix.bobblesdk.content.ui.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The store list's layout manager: a vertical LinearLayoutManager. */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context)

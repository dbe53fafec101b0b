// Stand-in for Anko's fragment startActivity (Anko is not served): builds the Intent with its String extras and starts it.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, String>) {
    val intent = Intent(requireActivity(), T::class.java)
    params.forEach { intent.putExtra(it.first, it.second) }
    startActivity(intent)
}

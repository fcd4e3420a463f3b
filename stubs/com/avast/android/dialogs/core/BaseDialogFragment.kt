/* Stand-in for the dialog library, which no registry here serves: see the README. */
package com.avast.android.dialogs.core

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

/** A dialog fragment whose content comes from build(Builder); onShow runs once it is shown. */
abstract class BaseDialogFragment : DialogFragment(), DialogInterface.OnShowListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), theme)
        build(Builder(requireContext())).view?.let { dialog.setContentView(it) }
        dialog.setOnShowListener(this)
        return dialog
    }

    protected abstract fun build(builder: Builder): Builder

    override fun onShow(dialog: DialogInterface) {
    }

    class Builder(val context: Context) {
        var view: View? = null
            private set

        fun setView(view: View): Builder {
            this.view = view
            return this
        }
    }
}

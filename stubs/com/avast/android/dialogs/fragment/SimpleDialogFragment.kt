/* Stand-in for the dialog library, which no registry here serves: see the README. */
package com.avast.android.dialogs.fragment

import com.avast.android.dialogs.core.BaseDialogFragment

open class SimpleDialogFragment : BaseDialogFragment() {
    override fun build(builder: Builder): Builder = builder
}

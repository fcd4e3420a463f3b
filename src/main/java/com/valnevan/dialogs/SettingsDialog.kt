/*
 * Shows a settings dialog with three controls: a toggle that hides or shows text, a font picker
 * and an alarm volume slider. build inflates the layout and creates the font menu before
 * selectFont, so the saved font can be marked in that menu. It also wires each control's click or
 * change handler. Choices are written to shared preferences and also pushed into Title.text and
 * DashBoardDialog.font. onShow runs once the dialog is shown and gives the window a transparent
 * background.
 */
package com.valnevan.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.FragmentActivity
import com.cyvania.utils.Constants
import com.cyvania.utils.PowerMenuUtils
import com.cyvania.utils.Utils
import com.cyvania.utils.VolumeControl
import com.avast.android.dialogs.core.BaseDialogFragment
import com.avast.android.dialogs.fragment.SimpleDialogFragment
import com.valnevan.cyvania.DashBoardDialog
import com.valnevan.cyvania.R
import com.valnevan.cyvania.Title
import com.rey.material.widget.Slider
import com.skydoves.powermenu.CustomPowerMenu
import com.skydoves.powermenu.PowerMenu

class SettingsDialog : SimpleDialogFragment() {

    companion object {
        /**
         * Used as the fragment manager tag when show adds the dialog.
         */
        var TAG: String = "SettingsDialog"

        fun show(activity: FragmentActivity) {
            SettingsDialog().show(activity.supportFragmentManager, TAG)
        }
    }

    var fontMenu: PowerMenu? = null
    var colorMenu: CustomPowerMenu<*, *>? = null
    override fun getTheme(): Int {
        return R.style.SettingsTheme
    }

    /**
     * Reapplies the selected state of the text toggle from the saved flag once the dialog is
     * visible.
     */
    override fun onShow(dialog: DialogInterface) {
        super.onShow(dialog)
        val window = getDialog()?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (Utils.getBooleanFromSharedPref(context, Constants.IS_TEXT_OFF))
            (dialog as Dialog).findViewById<AppCompatImageButton>(R.id.text_visible).isSelected = true
    }


    override fun build(builder: BaseDialogFragment.Builder): BaseDialogFragment.Builder {
        val view = LayoutInflater.from(activity).inflate(R.layout.settings, null)
        initializeFontMenu(view)
        view.findViewById<View>(R.id.text_visible).isSelected = Utils.getBooleanFromSharedPref(context, Constants.IS_TEXT_OFF)
        // Reads the saved flag on every click and stores its opposite, keeping the button's
        // selected state and Title.text equal to the stored value. For example, a stored false
        // becomes true, the button is selected and Title.text is true.
        view.findViewById<View>(R.id.text_visible).setOnClickListener { v ->
            if (Utils.getBooleanFromSharedPref(context, Constants.IS_TEXT_OFF)) {
                Utils.saveToSharedPref(context, Constants.IS_TEXT_OFF, false)
                v.isSelected = false
                Title.text = false
            } else {
                Utils.saveToSharedPref(context, Constants.IS_TEXT_OFF, true)
                v.isSelected = true
                Title.text = true
            }
        }
        // Must follow initializeFontMenu, otherwise fontMenu is still null and the saved choice is
        // not marked in the menu.
        selectFont(view)
        // Toggles the menu: a click while it is open dismisses it, otherwise it opens centred on
        // the button.
        view.findViewById<View>(R.id.font_button)!!.setOnClickListener { v ->
            if (fontMenu!!.isShowing) {
                if (fontMenu != null) {
                    fontMenu?.dismiss()
                }
            } else {
                if (fontMenu != null) {
                    fontMenu?.showAtCenter(v)
                }
            }
        }
        val seek = view.findViewById<Slider>(R.id.volume_slider)
        // The slider spans 0 to the alarm stream's maximum level and starts at that stream's
        // current level.
        seek?.setValueRange(0, VolumeControl.getInstance(context)!!.getMaxLevel(AudioManager.STREAM_ALARM), false)
        seek?.setValue(VolumeControl.getInstance(context)!!.getLevel(AudioManager.STREAM_ALARM), false)
        // Every position change sets the alarm volume, whether or not the user made it.
        seek?.setOnPositionChangeListener { view1, fromUser, oldPos, newPos, oldValue, newValue -> VolumeControl.getInstance(context).setVolumeLevel(AudioManager.STREAM_ALARM, newValue) }
        return builder.setView(view)
    }

    fun selectFont(view: View) {
        // Title.fontName and Title.fontList are read at the same index, so they must list the
        // fonts in the same order. If the saved name is fontName[2], menu row 2 is selected, the
        // button shows that name and fontList[2] is loaded as the typeface. With no saved name,
        // nothing changes.
        for (i in Title.fontName.indices) {
            if (Utils.getFromSharedPref(context, Constants.FONT_OTHER) != null && Utils.getFromSharedPref(context, Constants.FONT_OTHER) == Title.fontName[i]) {
                if (fontMenu != null) {
                    fontMenu?.setSelection(i)
                }
                view.findViewById<AppCompatButton>(R.id.font_button)!!.text = Title.fontName[i]
                DashBoardDialog.font = Typeface.createFromAsset(context?.assets, Title.fontList[i])
            }
        }
    }

    /**
     * Saves the font name rather than the index, so selectFont finds it again by name. The font
     * argument must be a valid index into both lists.
     */
    fun changeFont(font: Int) {
        DashBoardDialog.font = Typeface.createFromAsset(context?.assets, Title.fontList[font])
        Utils.saveToSharedPref(context, Constants.FONT_OTHER, Title.fontName[font])
    }

    private fun initializeFontMenu(view: View) {
        // When a font is picked, its row is marked, the button is relabelled and the menu is
        // closed before the choice is applied and saved.
        fontMenu = PowerMenuUtils.getFontMenu(requireContext(), this) { index, item ->
            fontMenu?.setSelectedPosition(index)
            view.findViewById<AppCompatButton>(R.id.font_button)!!.text = item.title
            fontMenu?.dismiss()
            changeFont(index)
        }
    }
}

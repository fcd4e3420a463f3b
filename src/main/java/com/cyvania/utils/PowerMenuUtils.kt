/*
 * Builds a PowerMenu popup listing each entry of the font_name string array as an item, styled as
 * a white, rounded, shadowed body with grey dividers and grey selection highlight. The caller
 * supplies the click listener and lifecycle owner, and gets the menu back unshown, so it decides
 * where and when to display it. The list order follows the array order, so the position passed to
 * the listener matches the array index.
 */
package com.cyvania.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.valnevan.cyvania.R
import com.skydoves.powermenu.MenuAnimation
import com.skydoves.powermenu.OnMenuItemClickListener
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem

object PowerMenuUtils {
    fun getFontMenu(
            context: Context,
            lifecycleOwner: LifecycleOwner,
            onMenuItemClickListener: OnMenuItemClickListener<PowerMenuItem>
    ): PowerMenu {
        val fontName: MutableList<String> =
                context.resources.getStringArray(R.array.font_name).toMutableList()
        val menuItemList: MutableList<PowerMenuItem> = ArrayList()
        for (fontCategory in fontName) {
            // false marks each item unselected, so the menu opens with no highlighted font.
            val itemOfMenuList = PowerMenuItem(fontCategory, false)
            menuItemList.add(itemOfMenuList)
        }
        return PowerMenu.Builder(context)
                .addItemList(menuItemList)
                .setLifecycleOwner(lifecycleOwner)
                .setAnimation(MenuAnimation.ELASTIC_CENTER)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextColor(ContextCompat.getColor(context, com.galvivia.captchadialog.R.color.button_default_color))
                .setSelectedTextColor(ContextCompat.getColor(context, com.galvivia.captchadialog.R.color.button_default_color))
                .setMenuColor(Color.WHITE)
                .setShowBackground(false)
                .setFocusable(true)
                .setSelectedMenuColor(ContextCompat.getColor(context, R.color.material_color_grey_300))
                .setDividerHeight(1)
                .setDivider(ColorDrawable(ContextCompat.getColor(context, R.color.material_color_grey_300)))
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .build()
    }
}

/*
 * Shows an age-check dialog in which the user types a birth year. show() builds an AlertDialog
 * from captcha_dialog, binds its views into the lateinit fields and wires the cancel icon and the
 * OTP input. When input completes, the listener gets captchaMatched(true) only if the computed age
 * falls in range. Otherwise the dialog just closes and the listener is never called. The view
 * fields are only usable after show() has run.
 */
package com.galvivia.captchadialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import com.broooapps.otpedittext2.OtpEditText
import java.util.Calendar

/**
 * Theming and inflation use the passed-in context, not this activity instance.
 */
class CaptchaDialog(private val context: Context, private val listener: CapchaDialogInterface) :
    AppCompatActivity() {

    lateinit var builder: AlertDialog.Builder

    lateinit var dialogView: View
    lateinit var capta_cancel: ImageView
    lateinit var captcha_text: AppCompatTextView
    lateinit var captcha_text_second: AppCompatTextView
    lateinit var captcha_text_bottom: AppCompatTextView
    lateinit var pinGroup: OtpEditText

    fun show() {
        builder =
            AlertDialog.Builder(
                ContextThemeWrapper(context, R.style.AlertDialogTheme)
            )

        dialogView = LayoutInflater.from(context).inflate(R.layout.captcha_dialog, null)
        builder.setView(dialogView)
        capta_cancel = dialogView.findViewById(R.id.captcha_cancel)
        captcha_text = dialogView.findViewById(R.id.captcha_text)
        captcha_text_second = dialogView.findViewById(R.id.captcha_text_second)
        captcha_text_bottom = dialogView.findViewById(R.id.captcha_text_bottom)
        pinGroup = dialogView.findViewById(R.id.pinGroup)

        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.show()

        // This asks for the soft keyboard to stay open so the user can type into the OTP field as
        // soon as the dialog appears.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        capta_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        // The entered value is a birth year; the resulting age must be between 13 and 100
        pinGroup.setOnCompleteListener {
            // Age is the plain difference of calendar years, ignoring month and day: entering a
            // year 13 below the current one gives 13 and passes, and 101 below gives 101 and
            // fails.
            val userTypedYear = it.toInt()
            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            val userAge = currentYear - userTypedYear
            // Both bounds are inclusive.
            if (userAge >= 13 && userAge <= 100) {
                listener.captchaMatched(true)
                dialog.dismiss()
            } else dialog.dismiss()
        }

    }

    /**
     * The caller implements this to learn that the check passed; a failure is signalled only by
     * the dialog closing.
     */
    interface CapchaDialogInterface {
        fun captchaMatched(matched: Boolean)
    }

}

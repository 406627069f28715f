/*
 * Shows a full-width bottom dialog for changing the auto reading speed or stopping auto reading.
 * Speed changes from the seek bar or the minus and plus labels are written to AutoReadSetting, and
 * the speed label is refreshed from it. When shown, the dialog switches the system UI to its
 * dialog mode, wires the click handlers and posts AUTO_PAUSE. On dismiss it restores the reading
 * UI and posts AUTO_RESUME only if auto reading is still on, so the stop action ends auto reading
 * instead of resuming it.
 */
package com.dordetra.sdk.modules.read.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.dordetra.sdk.R
import com.dordetra.sdk.modules.read.activity.BaseReaderActivity
import com.dordetra.sdk.modules.read.event.RefreshEvent
import com.dordetra.sdk.modules.read.k.AutoReadSetting
import com.dordetra.sdk.modules.read.view.SignSeekBar
import com.dordetra.sdk.utils.DebugLog
import org.greenrobot.eventbus.EventBus

class AutoReadOptionDialog : DialogFragment(), View.OnClickListener {
    /**
     * Taken from AutoReadSetting.getInstance() at construction; every read and write of speed and
     * auto-reading state in this dialog goes through it.
     */
    private val setting: AutoReadSetting

    init {
        this.setting = AutoReadSetting.getInstance()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The transparent window background leaves only the layout's own background visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires requestFeature before setContentView, otherwise it throws.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_reader_auto_read_option)

        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        // Zero decor padding plus MATCH_PARENT width lets the panel span the whole screen width.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams

        dialog.setCanceledOnTouchOutside(true)

        val ssb_speed_number = dialog.findViewById<SignSeekBar>(R.id.ssb_speed_number)
        // A range of 10 to 20 in 10 sections gives one tick per speed step, so speed 15 sits on
        // the middle tick; the button clamps in onClick use the same bounds.
        ssb_speed_number!!.configBuilder
                .min(10f)
                .max(20f)
                .progress(setting.getSpeed().toFloat())
                .sectionCount(10)
                .build()
        val ssb_speed_number1 = dialog.findViewById<SignSeekBar>(R.id.ssb_speed_number)
        // All three callbacks store the progress and refresh the label, so the speed is saved
        // during a drag, on release and at the end.
        ssb_speed_number1.setOnProgressChangedListener(object : SignSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
                setting.setSpeed(progress)
                DebugLog.error("自动阅读速度：$progress")
                refreshSpeedLabel()
            }

            override fun onActionUp(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float) {
                setting.setSpeed(progress)
                DebugLog.error("自动阅读速度：$progress")
                refreshSpeedLabel()
            }

            override fun onFinally(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
                setting.setSpeed(progress)
                DebugLog.error("自动阅读速度：$progress")
                refreshSpeedLabel()
            }
        })

        // Auto reading is paused while the options are shown.
        dialog.setOnShowListener { dialogInterface ->
            (activity?.window?.decorView)?.systemUiVisibility= BaseReaderActivity.SYSTEM_UI_DIALOG_SHOWING


            val txtSpeedDecelerate = dialog.findViewById<TextView>(R.id.txt_speed_decelerate)
            txtSpeedDecelerate.setOnClickListener(this)

            val txtSpeedAccelerate = dialog.findViewById<TextView>(R.id.txt_speed_accelerate)
            txtSpeedAccelerate.setOnClickListener(this)

            val txtAutoReadStop = dialog.findViewById<TextView>(R.id.txt_auto_read_stop)
            txtAutoReadStop.setOnClickListener(this)

            EventBus.getDefault().post(RefreshEvent(AutoReadSetting.RefreshType.AUTO_PAUSE))
        }

        // Back is consumed on both key down and key up, and the dialog is dismissed only on
        // ACTION_UP, so one press closes it once. Other keys return false and keep their default
        // handling.
        dialog.setOnKeyListener { di: DialogInterface, keyCode: Int, event: KeyEvent ->
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                }
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Restores the reading-mode system UI that the show listener replaced.
        activity?.window?.decorView?.systemUiVisibility = BaseReaderActivity.SYSTEM_UI_READING

        if (setting.isAutoReading()) {
            EventBus.getDefault().post(RefreshEvent(AutoReadSetting.RefreshType.AUTO_RESUME))
        }
    }

    /**
     * Fills the speed label from the stored speed every time the fragment resumes, including the
     * first display.
     */
    override fun onResume() {
        super.onResume()
        dialog
                ?.findViewById<TextView>(R.id.txt_auto_read_speed)?.setText(setting.getSpeed().toString())
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.txt_speed_decelerate) {
            // Clamped to 10 to 20. At speed 10, minus gives max(10, 9) = 10, so nothing changes;
            // at 20, plus likewise stays at 20.
            setting.setSpeed(Math.max(10, setting.getSpeed() - 1))
            dialog?.findViewById<SignSeekBar>(R.id.ssb_speed_number)?.setProgress(setting.getSpeed())
            refreshSpeedLabel()
        } else if (id == R.id.txt_speed_accelerate) {
            setting.setSpeed(Math.min(20, setting.getSpeed() + 1))
            dialog?.findViewById<SignSeekBar>(R.id.ssb_speed_number)?.setProgress(setting.getSpeed())
            refreshSpeedLabel()
        } else if (id == R.id.txt_auto_read_stop) {
            // Auto reading is turned off before dismiss(), so onDismiss sees it as off and posts
            // no AUTO_RESUME.
            setting.setAutoReading(false)
            dismiss()
        }
    }

    private fun refreshSpeedLabel() {
        // Does nothing before the dialog exists or when the label is absent.
        dialog?.findViewById<TextView>(R.id.txt_auto_read_speed)?.setText(setting.getSpeed().toString())
    }
}

// Stand-in for NiceDialog (not served): a DialogFragment that inflates the layout, hands it to the
// convert listener and applies the width (dp), outside cancel and window animation.
package com.shehuan.nicedialog

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class ViewHolder(private val convertView: View) {
    fun <T : View> getView(viewId: Int): T = convertView.findViewById(viewId)
}

abstract class ViewConvertListener {
    abstract fun convertView(holder: ViewHolder, dialog: BaseNiceDialog)
}

abstract class BaseNiceDialog : DialogFragment() {
    /**
     * Unlike the library, this stub does not save these settings in onSaveInstanceState, so they
     * reset when the fragment is recreated.
     */
    private var width = 0
    private var outCancel = true
    private var animStyle = 0

    abstract fun intLayoutId(): Int

    abstract fun convertView(holder: ViewHolder, dialog: BaseNiceDialog)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(intLayoutId(), container, false)
        convertView(ViewHolder(view), this)
        return view
    }

    override fun onStart() {
        super.onStart()
        isCancelable = outCancel
        dialog?.window?.let { window ->
            val params = window.attributes
            // Here a width of 0 or less keeps the window's own width, whereas the library sets 0
            // to the screen width less margins and -1 to wrap content.
            if (width > 0) {
                params.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), resources.displayMetrics).toInt()
            }
            params.windowAnimations = animStyle
            window.attributes = params
        }
    }

    fun setWidth(width: Int): BaseNiceDialog = apply { this.width = width }

    fun setOutCancel(outCancel: Boolean): BaseNiceDialog = apply { this.outCancel = outCancel }

    fun setAnimStyle(animStyle: Int): BaseNiceDialog = apply { this.animStyle = animStyle }

    fun show(manager: FragmentManager): BaseNiceDialog = apply { show(manager, javaClass.simpleName) }
}

class NiceDialog : BaseNiceDialog() {
    private var layoutId = 0
    private var convertListener: ViewConvertListener? = null

    override fun intLayoutId(): Int = layoutId

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        convertListener?.convertView(holder, dialog)
    }

    fun setLayoutId(layoutId: Int): NiceDialog = apply { this.layoutId = layoutId }

    fun setConvertListener(convertListener: ViewConvertListener): NiceDialog = apply { this.convertListener = convertListener }

    companion object {
        @JvmStatic
        fun init(): NiceDialog = NiceDialog()
    }
}

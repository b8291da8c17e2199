/*
 * Edits one subtitle's SubConfigure in place and reports each edit, through a text field, chip
 * rows for colours, fonts and animations, and seek bars for transparency and stroke width. The
 * init block builds every row and gives each a refresher closure that sets its controls from a
 * configure. show runs all refreshers with the showing flag raised, so change ignores the
 * callbacks that this programmatic setting fires. Controls change nothing until
 * setTCSubtitleConfigure has supplied a configure; after that, each edit updates the configure,
 * refreshes every row and then tells the listener.
 */
package com.bratalia.subtitlesadded.view.sub

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.bratalia.subtitlesadded.bean.sub.PaneFontBean
import com.bratalia.subtitlesadded.bean.sub.PanelAnimationBean
import com.bratalia.subtitlesadded.bean.sub.SubConfigure
import com.dalnolin.mediakit.render.text.GlTextAnimationType
import com.dalnolin.mediakit.util.DensityUtil
import com.misilerj.mslapp.R

/**
 * The style panel of the selected subtitle: text, text colour, background colour and transparency,
 * stroke colour and width, shadow colour and transparency, font and animation. Each change is made
 * to the subtitle's configure and reported with it.
 */
class SubEditPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    /**
     * onConfigureChange always receives the same configure object that setTCSubtitleConfigure
     * supplied, already updated in place; onClose fires on the close button.
     */
    interface OnPanelClickListener {
        fun onConfigureChange(data: SubConfigure)
        fun onClose()
    }

    private var listener: OnPanelClickListener? = null
    /**
     * Null until setTCSubtitleConfigure runs, and while it is null change returns at once.
     */
    private var configure: SubConfigure? = null

    /** True while the controls are being set to a configure's values, which changes nothing. */
    private var showing = false
    private val textEdit: EditText
    /**
     * One closure per row, in the order the rows are built in init; each sets its row's controls
     * from the configure it is given.
     */
    private val refreshers = ArrayList<(SubConfigure) -> Unit>()

    init {
        inflate(context, R.layout.view_sub_edit_panel, this)
        textEdit = findViewById(R.id.sub_edit_text)
        // An edit of the text goes through change like any other control. The programmatic setText
        // in setTCSubtitleConfigure is ignored because showing is raised around it.
        textEdit.doAfterTextChanged { text -> change { it.text = text.toString() } }
        findViewById<View>(R.id.sub_edit_close).setOnClickListener { listener?.onClose() }
        colorRow(R.id.sub_text_colors, { it.textColor }) { c, color -> c.textColor = color }
        colorRow(R.id.sub_bg_colors, { it.textBg }) { c, color -> c.textBg = color }
        colorRow(R.id.sub_stroke_colors, { it.textStrokeColor }) { c, color -> c.textStrokeColor = color }
        colorRow(R.id.sub_shadow_colors, { it.textShadowColor }) { c, color -> c.textShadowColor = color }
        seekRow(R.id.sub_bg_transparent, { it.textBgTransparent }) { c, value -> c.textBgTransparent = value }
        // The configure holds a float but the bar holds an int, so 2.7 shows as 2, and the bar
        // only writes whole numbers back.
        seekRow(R.id.sub_stroke_width, { it.textStrokeWidth.toInt() }) { c, value -> c.textStrokeWidth = value.toFloat() }
        seekRow(R.id.sub_shadow_transparent, { it.textShadowTransparent }) { c, value -> c.textShadowTransparent = value }
        choiceRow(R.id.sub_fonts, PaneFontBean.SYSTEM_FONTS, { it.paneFontBean }, { chip, font ->
            chip.text = font.name
            chip.typeface = font.typeface
        }) { c, font -> c.paneFontBean = font }
        // Labels are indexed by the ordinal of each animation type, so the array needs one entry
        // per GlTextAnimationType value, in the same order.
        val labels = resources.getStringArray(R.array.sub_animations)
        choiceRow(R.id.sub_animations, GlTextAnimationType.values().map { PanelAnimationBean(it) },
            { it.panelAnimationBean }, { chip, animation -> chip.text = labels[animation.type.ordinal] }
        ) { c, animation -> c.panelAnimationBean = animation }
    }

    fun setOnPanelClickListener(listener: OnPanelClickListener?) {
        this.listener = listener
    }

    /** Shows configure's values; from now on the controls change it. */
    fun setTCSubtitleConfigure(configure: SubConfigure) {
        this.configure = configure
        // setText fires the text watcher synchronously, and the raised flag keeps that call from
        // counting as an edit.
        showing = true
        textEdit.setText(configure.text)
        showing = false
        show(configure)
    }

    private fun change(apply: (SubConfigure) -> Unit) {
        val c = configure ?: return
        if (showing) return
        apply(c)
        // Refreshing after the edit moves the highlight: a tapped colour chip turns opaque and the
        // previously chosen one fades.
        show(c)
        listener?.onConfigureChange(c)
    }

    private fun show(c: SubConfigure) {
        // Setting bar.progress calls onProgressChanged. Without this flag, each refresh would
        // re-enter change and report a change nobody made.
        showing = true
        refreshers.forEach { it(c) }
        showing = false
    }

    /**
     * A chip is drawn by filling its background with the parsed COLORS string, and the configure
     * stores that same string.
     */
    private fun colorRow(id: Int, get: (SubConfigure) -> String?, set: (SubConfigure, String) -> Unit) =
        choiceRow(id, COLORS, get, { chip, color -> chip.setBackgroundColor(Color.parseColor(color)) }, set)

    /** One chip a value; the chip of the configure's value is shown opaque, the others faded. */
    private fun <T> choiceRow(id: Int, values: List<T>, get: (SubConfigure) -> T?, bind: (TextView, T) -> Unit, set: (SubConfigure, T) -> Unit) {
        // Chips are added in the order of values, and the refresher relies on chip i being child i
        // of the row, so the row must start with no children.
        val row = findViewById<LinearLayout>(id)
        val size = DensityUtil.dpToPx(context, 32f)
        for (value in values) {
            val chip = TextView(context)
            chip.minWidth = size
            chip.gravity = Gravity.CENTER
            chip.setTextColor(Color.WHITE)
            bind(chip, value)
            chip.setOnClickListener { change { set(it, value) } }
            // The gap after each chip is a quarter of its size: 32dp chips get an 8dp gap.
            row.addView(chip, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size).apply { marginEnd = size / 4 })
        }
        // The match uses equals. A null value from get matches no chip, so the whole row stays
        // faded.
        refreshers.add { c -> values.forEachIndexed { i, v -> row.getChildAt(i).alpha = if (get(c) == v) 1f else 0.4f } }
    }

    private fun seekRow(id: Int, get: (SubConfigure) -> Int, set: (SubConfigure, Int) -> Unit) {
        val bar = findViewById<SeekBar>(id)
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Every step of a drag reports a change, not only the release.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = change { set(it, progress) }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        refreshers.add { bar.progress = get(it) }
    }

    companion object {
        /**
         * #RRGGBB strings that Color.parseColor accepts.
         */
        private val COLORS = listOf("#FFFFFF", "#000000", "#F44336", "#FFEB3B", "#4CAF50", "#2196F3")
    }
}

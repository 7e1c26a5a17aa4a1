/*
 * Draws a fixed number of PIN cells as underlines across the padded width, with the typed
 * characters drawn unmasked and centred above their cells. init runs only from the constructors
 * that take attributes. It scales sizes by density, reads the cell count from an android-namespace
 * attribute whose name comes from a string resource, and wraps clicks so the cursor moves to the
 * end. setmLinesYellow switches every underline to yellow from the next draw on.
 */
package com.jalvador.android.myvm.views

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.jalvador.myvm.R

class PinEntryEditText : EditText {
    private var linePaint: Paint? = null
    private var textPaint = Paint()
    private var clickListener: OnClickListener? = null
    /**
     * Gap between cells in dp until init scales it by density; a negative value makes onDraw use
     * gaps as wide as a cell.
     */
    private var cellSpacing = 18f
    private var charCount = 4f
    /**
     * Set through setmLinesYellow; when true, onDraw paints every underline yellow.
     */
    private var linesYellow = false
    private var bottomOffset = 12f
    private var maxLength = 4
    private var strokeWidth = 1f
    private var focusedStrokeWidth = 2f
    private var charWidth = 0f

    internal var masked = ""

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Skips init, so linePaint stays null and onDraw draws no underlines, sizes stay unscaled and
     * the click wrapper is never installed.
     */
    constructor(context: Context) : super(context)

    private fun init(context: Context, attrs: AttributeSet) {
        val multi = context.resources.displayMetrics.density
        strokeWidth *= multi
        focusedStrokeWidth *= multi
        // A copy of the view's text paint used only for underlines, so stroke changes leave text
        // rendering alone.
        linePaint = Paint(paint)
        linePaint?.strokeWidth = strokeWidth.toFloat()
        // Clearing the background removes the default EditText underline, leaving only the cell
        // lines.
        setBackgroundResource(0)
        cellSpacing *= multi
        bottomOffset *= multi
        // The attribute name comes from R.string.maxLength in the android namespace; the count
        // defaults to 4 cells when the attribute is absent.
        maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", context.getString(R.string.maxLength), 4)
        charCount = maxLength.toFloat()
        // Goes through super because this class's own override throws; the callback keeps the
        // selection menu from opening.
        super.setCustomSelectionActionModeCallback(ActionCallback())
        // Moves the cursor to the end on every click, so new digits append, then forwards to the
        // stored listener.
        super.setOnClickListener { v ->
            setSelection(text.length)
            if (clickListener != null) {
                clickListener!!.onClick(v)
            }
        }
    }

    /**
     * Only stores the listener; the wrapper registered in init calls it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    override fun setCustomSelectionActionModeCallback(actionModeCallback: ActionMode.Callback) {
        throw RuntimeException("setCustomSelectionActionModeCallback() not supported.")
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val availableWidth = width - paddingRight - paddingLeft
        if (cellSpacing < 0) {
            // With negative spacing, n cells and n-1 equal gaps share the width: 400 px over 4
            // cells gives about 57.1 px.
            charWidth = availableWidth / (charCount * 2 - 1)
        } else {
            // Example: 400 px, density 2 so 36 px spacing, 4 cells gives (400-108)/4 = 73 px per
            // cell.
            charWidth = (availableWidth - cellSpacing * (charCount - 1)) / charCount
        }

        var startX = paddingLeft
        val bottom = height - paddingBottom

        val text = text
        val textLength = text.length
        val textWidths = FloatArray(textLength)
        // Set before measuring so the widths match the size the glyphs are drawn at.
        textPaint.textSize = 96f
        textPaint.getTextWidths(getText(), 0, textLength, textWidths)

        for (i in 0 until charCount.toInt()) {

            updateLineStyle(i == textLength)
            // Replaces the colour from updateLineStyle, so only its stroke width carries through.
            linePaint?.color = ContextCompat.getColor(context, R.color.pin_dark_purple)
            if (linesYellow) {
                // Its colour is also replaced on the next line, so with linesYellow every line is
                // service_yellow at updateLineColor's stroke width.
                updateLineColor(i == textLength)
                linePaint?.color = ContextCompat.getColor(context, R.color.service_yellow)
            }
            if (linePaint != null) {
                canvas.drawLine(startX.toFloat(), bottom.toFloat(), (startX + charWidth), bottom.toFloat(), linePaint!!)
            }
            if (getText().length > i) {
                val middle = startX + charWidth / 2
                textPaint.color = ContextCompat.getColor(context, R.color.pin_dark_purple)
                // Draws character i of the real text, centred using the first glyph's width,
                // bottomOffset above the line.
                canvas.drawText(text, i, i + 1, middle - textWidths[0] / 2, (bottom - bottomOffset), textPaint)
            }
            // startX is an Int, so each step is truncated: 73 + 36 = 109 px per cell in the
            // example above.
            startX += if (cellSpacing < 0) {
                (charWidth * 2).toInt()
            } else {
                (charWidth + cellSpacing).toInt()
            }
        }
    }

    private fun updateLineStyle(isNext: Boolean) {
        if (isFocused) {
            linePaint?.strokeWidth = focusedStrokeWidth.toFloat()
            linePaint?.color = ContextCompat.getColor(context, R.color.purple)
            if (isNext) {
                linePaint?.color = ContextCompat.getColor(context, R.color.pin_dark_purple)
            }
        } else {
            linePaint?.strokeWidth = strokeWidth.toFloat()
            linePaint?.color = ContextCompat.getColor(context, R.color.purple)
        }
    }

    /**
     * Yellow counterpart of updateLineStyle, which onDraw calls only when linesYellow is set.
     */
    private fun updateLineColor(isNext: Boolean) {
        if (isFocused) {
            linePaint?.strokeWidth = focusedStrokeWidth.toFloat()
            linePaint?.color = ContextCompat.getColor(context, R.color.service_yellow)
            if (isNext) {
                linePaint?.color = ContextCompat.getColor(context, R.color.service_light_yellow)
            }
        } else {
            linePaint?.strokeWidth = strokeWidth.toFloat()
            linePaint?.color = ContextCompat.getColor(context, R.color.service_yellow)
        }
    }

    /**
     * Takes effect on the next onDraw; this method does not call invalidate.
     */
    fun setmLinesYellow(mLinesYellow: Boolean) {
        this.linesYellow = mLinesYellow
    }

    class ActionCallback : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        /**
         * Returning false here stops the selection action mode from starting.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            return
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return false
        }
    }
}

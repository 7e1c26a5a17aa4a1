/*
 * Draws a fixed number of PIN cells as underlines across the padded width, with each typed
 * character drawn above its own cell. A character shows as the mask character, or as itself when
 * shown is set. init runs only from the constructors that take attributes. It scales sizes by
 * screen density, reads the cell count from android:maxLength and wraps clicks so the cursor moves
 * to the end. onDraw works out cell width and position on every pass and, while drawing, copies
 * the typed text into deviceToken of the application instance.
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
import com.jalvador.android.myvm.MyVmApplication
import com.jalvador.myvm.R

class MaskedPinEntryEditText : EditText {
    private var linePaint: Paint? = null
    private var textPaint = Paint()
    private var clickListener: OnClickListener? = null
    private var maskedText = ""
    /**
     * Gap between cells in dp until init multiplies it by density; a negative value makes onDraw
     * use gaps as wide as a cell.
     */
    private var cellSpacing = 18f
    /**
     * Number of cells drawn, kept as a float so the width division in onDraw stays floating point.
     */
    private var charCount = 4f
    /**
     * When false, onDraw draws mask characters; when true, it draws the typed characters
     * themselves.
     */
    private var shown = false
    private var bottomOffset = 12f
    private var maxLength = 4
    private var strokeWidth = 1f
    private var focusedStrokeWidth = 2f
    private var charWidth = 0f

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
        // A copy of the view's text paint used only for underlines, so its stroke can change
        // without touching text rendering.
        linePaint = Paint(paint)
        linePaint?.strokeWidth = strokeWidth.toFloat()
        // Clearing the background removes the default EditText underline, leaving only the cell
        // lines drawn in onDraw.
        setBackgroundResource(0)
        cellSpacing *= multi
        bottomOffset *= multi
        // Reads android:maxLength from the XML attributes and falls back to 4 cells when it is
        // absent.
        maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4)
        charCount = maxLength.toFloat()
        // Goes through super because this class's own override throws; the callback keeps the
        // selection menu from opening.
        super.setCustomSelectionActionModeCallback(ActionCallback())
        // Moves the cursor to the end on every click, so new digits append, then forwards to the
        // listener kept by setOnClickListener.
        super.setOnClickListener { v ->
            setSelection(text.length)
            if (clickListener != null) {
                clickListener!!.onClick(v)
            }
        }
    }

    /**
     * Only stores the listener; the wrapper registered in init is what calls it.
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
            // cells gives 400/7, about 57.1 px.
            charWidth = availableWidth / (charCount * 2 - 1)
        } else {
            // Subtracts the gaps, then splits the rest: 400 px, density 2 so 36 px spacing, 4
            // cells gives (400-108)/4 = 73 px per cell.
            charWidth = (availableWidth - cellSpacing * (charCount - 1)) / charCount
        }

        var startX = paddingLeft
        val bottom = height - paddingBottom

        // Text Width
        val text = text
        val textLength = text.length
        val textWidths = FloatArray(textLength)
        // Widths come from the view's own paint, and only the first width is used below to centre
        // each glyph.
        paint.getTextWidths(getText(), 0, textLength, textWidths)

        for (i in 0 until charCount.toInt()) {

            // The cell at the current text length is the next to fill and gets the darker colour
            // when focused.
            updateLineStyle(i == textLength)
            // Replaces the colour chosen by updateLineStyle, so only its stroke width carries
            // through. A text length of exactly 4 turns every line yellow.
            linePaint?.color = ContextCompat.getColor(context, R.color.pin_dark_purple)
            if (text.length == 4) {
                linePaint?.color = ContextCompat.getColor(context, R.color.service_yellow)
            }
            if (linePaint != null) {
                canvas.drawLine(startX.toFloat(), bottom.toFloat(), (startX + charWidth), bottom.toFloat(), linePaint!!)
            }
            if (getText().length > i) {
                val middle = startX + charWidth / 2
                textPaint.color = ContextCompat.getColor(context, R.color.pin_dark_purple)
                textPaint.textSize = 48f
                maskedText = ""
                // Rebuilt for each filled cell. Hidden text becomes one mask character per typed
                // character, and shown text is copied whole, so index i selects cell i's glyph
                // either way.
                for (x in 0 until text.length) {
                    if (!shown) {
                        maskedText += MASK_CODE
                    } else {
                        maskedText = text.toString()
                    }
                }
                // Stores the raw, unmasked text whenever a cell holds a character; the safe call
                // skips this when there is no current instance.
                MyVmApplication.currentInstance()?.deviceToken = text.toString()
                if (text.length == 4) {
                    textPaint.color = ContextCompat.getColor(context, R.color.wifi_fan_grey)
                }
                // Draws only character i of maskedText, left of the cell centre by half the first
                // glyph width and bottomOffset above the line.
                canvas.drawText(maskedText, i, i + 1, middle - textWidths[0] / 2, (bottom - bottomOffset), textPaint)
            }
            if(text.isEmpty()){
                // Clears the stored token when the field is empty, once per cell.
                MyVmApplication.currentInstance()?.deviceToken = ""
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

    /**
     * Takes effect on the next onDraw; this method does not call invalidate.
     */
    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    companion object {
        private const val MASK_CODE = "\u25CF"
    }

}

/*
 * Shows a field whose default data is HTML as formatted, read-only text in both the display and
 * the edit layout, using the inherited displayView and editView. Both create methods pass
 * field.defaultData through parserHtmlText to get a Spanned. The edit input is disabled and
 * getInputValue always returns null, so the field never reports a value. loadHistoryData ignores
 * saved input, so the content always comes from defaultData.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.SpannedString
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.data.FieldDefinition
import app.util.orDefault
import app.util.setOnFocusChanged
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.widget.SpannableLabels

/**
 * Html 文本
 */
class HtmlTextDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) :
    InputFieldDecoration(context, field, engine, viewModel) {


    /**
     * Uses the two-argument legacy-mode overload on API 24 and later and the single-argument form
     * below that; any exception thrown while parsing yields a lone "-" so the view still shows
     * text.
     */
    private fun parserHtmlText(htmlText: String): Spanned {
        val spanned = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(htmlText)
            }
        } catch (e: Exception) {
            SpannedString("-")
        }
        return spanned
    }

    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).setText(field.fieldName)
        displayView.findViewById<AppCompatTextView>(R.id.displayText)
            .setText(parserHtmlText(field.defaultData))
        return displayView
    }

    override fun createEditField(silence: Boolean): View {
        editView.findViewById<AppCompatTextView>(R.id.editTitle)
            .setText(
                SpannableLabels.instance.buildRequiredLabel(
                    field.writeFlag == 1, field.fieldName
                )
            )
        editView.findViewById<AppCompatEditText>(R.id.editInputText)
            .setHint(field.tips.orDefault("请输入"))
        // Losing focus runs canSubmit() to re-validate the field.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).setOnFocusChanged { hasFocus ->
            if (!hasFocus) {
                canSubmit()
            }
        }
        // Disabled after the listener is attached, so the user cannot edit the parsed HTML.
        editView.findViewById<AppCompatEditText>(R.id.editInputText).isEnabled = false
        editView.findViewById<AppCompatEditText>(R.id.editInputText)
            .setText(parserHtmlText(field.defaultData))
        return editView
    }

    override fun getEditShowingText(): String {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText).text.toString()
    }

    /**
     * The rendered text stays readable through getEditShowingText, but it is never returned as the
     * field's value.
     */
    override fun getInputValue(): Any? {
        // 这里永远返回空
        return null
    }


    override fun getDisplayContentView(): TextView {
        return displayView.findViewById<AppCompatTextView>(R.id.displayText)
    }

    override fun getEditContentView(): TextView {
        return editView.findViewById<AppCompatEditText>(R.id.editInputText)
    }

    /**
     * Saved input is ignored on purpose: the shown HTML always comes from field.defaultData.
     */
    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // nothing to do
    }

}

/*
 * Handles a signature-image field by keeping one URL, signImageUrl, that validation, input
 * reading, text summaries and both views all read. In edit mode, tapping the sign area can launch
 * SignatureActivity with the field id. The resulting URL comes back through
 * MessageEvents.signatureEvent, is matched against that id, and is then stored and shown with a
 * delete button. In display mode, tapping the image opens ImagePreviewActivity for the current
 * URL. loadHistoryData reads isNew, which only createEditField sets, so calling createEditField
 * first gives the delete button the intended visibility.
 */
package com.zendelia.rxk.table.decoration

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.data.FieldDefinition
import app.message.MessageEvents
import app.util.hasText
import app.util.setOnClickDebounced
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseViewModel
import com.zendelia.rxk.table.TableEngine
import com.zendelia.rxk.table.tools.ImagePreviewActivity
import com.zendelia.rxk.table.tools.SignatureActivity
import com.zendelia.rxk.util.loadImageWithOptions
import com.zendelia.rxk.widget.SpannableLabels

class SignatureDecoration(
    context: Context,
    field: FieldDefinition,
    engine: TableEngine,
    viewModel: BaseViewModel
) : TableFieldBase(context, field, engine, viewModel) {

    /**
     * The error text lives in editErrorTipText and is cleared whenever validation is skipped or
     * passes. The only rule is that a required field, where writeFlag is 1, must hold a non-null
     * URL.
     */
    override fun canSubmit(skipValidation: Boolean): Boolean {
        if (skipValidation) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
            return true
        }
        if (field.writeFlag == 1 && this.signImageUrl == null) {
            editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = "*请输入${field.fieldName}"
            return false
        }
        editView.findViewById<AppCompatTextView>(R.id.editErrorTipText).text = ""
        return true
    }

    /**
     * The preview opens only when a URL exists, as a one-image list starting at index 0 on a fixed
     * background color.
     */
    override fun createDisplayField(): View {
        displayView.findViewById<AppCompatTextView>(R.id.displayTitle).text = field.fieldName
        val signatureView = displayView.findViewById<AppCompatImageView>(R.id.displaySignature)
        signatureView.setOnClickDebounced {
            signImageUrl?.let {
                ImagePreviewActivity.Launcher.start(
                    context,
                    arrayListOf(it),
                    0,
                    Color.parseColor("#F3F7FC")
                )
            }
        }
        return displayView
    }

    /**
     * This defaults to false until createEditField stores the real flag for later use by
     * loadHistoryData.
     */
    private var isNew = false
    override fun createEditField(isNew: Boolean): View {
        this.isNew = isNew
        editView.findViewById<AppCompatTextView>(R.id.editTitle).text =
            SpannableLabels.buildRequiredLabel(field.writeFlag == 1, field.fieldName)
        // The delete button and the image stay hidden until a signature arrives from the event or
        // from loadHistoryData.
        editView.findViewById<ImageView>(R.id.delete).visibility = View.GONE
        editView.findViewById<AppCompatImageView>(R.id.signatureView).visibility = View.GONE
        // Deleting nulls the URL, so a required field fails canSubmit again, and it also restores
        // the borderless background.
        editView.findViewById<ImageView>(R.id.delete).setOnClickDebounced {
            editView.findViewById<ImageView>(R.id.delete).visibility = View.GONE
            editView.findViewById<AppCompatImageView>(R.id.signatureView).visibility = View.GONE
            signImageUrl = null
            editView.findViewById<AppCompatImageView>(R.id.signatureView).setImageDrawable(null)
            editView.findViewById<AppCompatImageView>(R.id.signatureView).setBackgroundResource(R.drawable.shape_8_03bd6e)
        }
        val editSignature = editView.findViewById<AppCompatImageView>(R.id.editSignature)
        // The field id is passed so the returned signature can be routed back to this field alone.
        editSignature.setOnClickDebounced {
            if (isForbid(isNew)) {
                SignatureActivity.Launcher.start(context, field.id)
            }
        }
        // Receives the signed image URL together with the id of the field it belongs to
        MessageEvents.instance.signatureEvent().observe(context, false) { pair ->
            if (pair.second == field.id) {
                // The id check lets several signature fields share one event stream without
                // overwriting each other.
                signImageUrl = pair.first
                // The delete button appears under the same isForbid(isNew) condition that lets the
                // sign tap launch SignatureActivity.
                editView.findViewById<ImageView>(R.id.delete).visibility =
                    if (isForbid(isNew)) View.VISIBLE else View.GONE
                editView.findViewById<AppCompatImageView>(R.id.signatureView).visibility = View.VISIBLE
                editView.findViewById<AppCompatImageView>(R.id.signatureView).loadImageWithOptions(
                    signImageUrl,
                    placeholder = R.mipmap.ic_placeholder_square
                )
                // A bordered background marks a loaded signature, and delete switches back to the
                // plain shape.
                editView.findViewById<AppCompatImageView>(R.id.signatureView)
                    .setBackgroundResource(R.drawable.shape_8_03bd6e_border)
            }
        }
        return editView
    }

    /**
     * The view is inflated once with no parent, so every findViewById call below works on the same
     * view tree.
     */
    private val editView by lazy {
        LayoutInflater.from(context).inflate(R.layout.table_field_edit_sign, null)
    }
    private val displayView by lazy {
        LayoutInflater.from(context).inflate(R.layout.table_field_sign, null)
    }

    /**
     * Neither mode has a single text view behind it, so both content-view accessors return null.
     */
    override fun getDisplayContentView(): View? {
        return null
    }

    override fun getEditContentView(): View? {
        return null
    }

    /**
     * Any value with text shows as the image label and anything else as "-".
     */
    override fun getChildTableDisplayText(value: Any?): String {
        return if (value.hasText()) "图片" else "-"
    }

    /**
     * Both null and empty URLs count as no signature here.
     */
    override fun getEditShowingText(): String {
        return if (signImageUrl.isNullOrEmpty()) "-" else "图片"
    }

    override fun getInputValue(): Any? {
        return signImageUrl
    }

    private var signImageUrl: String? = null
    override fun loadHistoryData(inputData: HashMap<String, Any?>) {
        val value = engine.getFieldValue(field, inputData)
        // For example, a value of "" falls through to the else branch and clears the image.
        if (value != null && value.toString().isNotEmpty()) {
            signImageUrl = value.toString()
            if (toDisplay) {
                val displaySignature = displayView.findViewById<AppCompatImageView>(R.id.displaySignature)
                displaySignature.loadImageWithOptions(
                    signImageUrl,
                    placeholder = R.mipmap.ic_placeholder_square
                )
                displaySignature.setBackgroundResource(R.drawable.shape_8_03bd6e_border)
            } else {
                // This mirrors the event handler: load the image, add the bordered background, and
                // set delete visibility from isForbid(isNew).
                val signatureView = editView.findViewById<AppCompatImageView>(R.id.signatureView)
                signatureView.loadImageWithOptions(
                    signImageUrl,
                    placeholder = R.mipmap.ic_placeholder_square
                )
                editView.findViewById<AppCompatImageView>(R.id.signatureView)
                    .setBackgroundResource(R.drawable.shape_8_03bd6e_border)
                editView.findViewById<ImageView>(R.id.delete).visibility =
                    if (isForbid(isNew)) View.VISIBLE else View.GONE
                signatureView.visibility = View.VISIBLE
            }
        } else {
            // The image is cleared in both modes, and edit mode also hides delete so no empty
            // signature can be deleted.
            if (toDisplay) {
                displayView.findViewById<AppCompatImageView>(R.id.displaySignature).setImageDrawable(null)
            } else {
                editView.findViewById<AppCompatImageView>(R.id.signatureView).setImageDrawable(null)
                editView.findViewById<ImageView>(R.id.delete).visibility = View.GONE
            }
        }
    }

}

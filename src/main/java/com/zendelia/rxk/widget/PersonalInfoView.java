/*
 * A settings-style row with a title, a value text and a status icon, built by inflating a layout
 * into itself and configuring it from XML attributes in the three-argument constructor, to which
 * the other constructors delegate. Callers then update the value through setText or setHintText
 * and drive the icon through setCheckedStatus or setEnableStatus. Which icon call has any effect
 * depends on displayMode, which is fixed once at construction. setText's colour choice depends on
 * whether the layout supplied a text colour.
 */
package com.zendelia.rxk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zendelia.rxk.R;

public class PersonalInfoView extends ConstraintLayout {

    private ImageView checkBox;
    private TextView textView;
    /**
     * Shown in place of the value whenever setText receives null or an empty string.
     */
    private String defaultText;
    private String text;
    // 0 展示未选中图标 (可通过 enableStatus 切换显示) 、1 展示 对号 、其他 不展示
    private int displayMode ;
    // 0 文字靠左、其他 文字靠右
    private int gravityMode;
    /**
     * Colour applied to non-empty values; hasTextColor records whether the layout actually
     * supplied it.
     */
    private int textColor;
    private boolean hasTextColor;
    private boolean showDivider;

    public PersonalInfoView(Context context) {
        this(context, null);
    }

    /**
     * True only in display mode 1, where the icon's selected state stands for the checked value;
     * every other mode reports false.
     */
    public boolean isChecked() {
        return displayMode == 1 && checkBox.isSelected();
    }

    public String getText() {
        return text;
    }

    public void setCheckBoxClickListener(OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    /**
     * Ignored unless displayMode is 1, so rows showing another icon or none keep their selected
     * state.
     */
    public void setCheckedStatus(boolean checked) {
        if (displayMode == 1) {
            checkBox.setSelected(checked);
        }
    }

    /**
     * Acts only in mode 0: it enables or disables the whole row, and either shows the icon again
     * after resetting its image or removes it from layout with GONE.
     */
    public void setEnableStatus(boolean enable) {
        if (displayMode == 0) {
            setEnabled(enable);
            if(enable){
                checkBox.setImageResource(2131689642);
                checkBox.setVisibility(VISIBLE);
            } else {
                checkBox.setVisibility(GONE);
            }
        }
    }

    /**
     * Writes the view directly without touching the text field, so getText keeps returning the
     * last value passed to setText.
     */
    public void setHintText(String hintText) {
        this.textView.setText(hintText);
    }

    /**
     * The argument is stored even when null or empty, so getText returns it as passed while the
     * view shows defaultText in a lighter grey.
     */
    public void setText(String text) {
        this.text = text;
        if(text!= null && !TextUtils.isEmpty(text)){
            this.textView.setText(text);
            // A color left unset in the layout is swapped for a grey, and that grey is kept in the
            // field for later calls.
            if(!hasTextColor){
                textColor = Color.parseColor("#BBBBBB");
            }
            this.textView.setTextColor(textColor) ;
        }else {
            this.textView.setText(defaultText);
            this.textView.setTextColor(Color.parseColor("#CCCCCC")) ;
        }
    }

    /**
     * Changes only the displayed colour; the stored textColor is untouched, so the next non-empty
     * setText applies the stored colour again.
     */
    public  void setTextColor(int textColor){
        this.textView.setTextColor(textColor);
    }

    public PersonalInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(2131558817, this, true);

        TextView titleText = findViewById(R.id.titleText);
        textView = findViewById(R.id.textView);
        checkBox = findViewById(R.id.checkBox);
        View bottomLine = findViewById(R.id.bottom_line);
        View verticalLine = findViewById(R.id.vertical_line);

        // Values are read by position in the styleable array, so the indices below must follow the
        // order in which that attribute set declares them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonalInfoView);

        defaultText = typedArray.getString(2) ;
        String title = typedArray.getString(7) ;
        showDivider = typedArray.getBoolean(0 , true) ;
        boolean showLine = typedArray.getBoolean(3 , false) ;
        // getDimension returns pixels and falls back to 0 when absent, so only positive sizes
        // override the layout and are applied with COMPLEX_UNIT_PX.
        float mTextSize = typedArray.getDimension(6, 0);
        float mTitleSize = typedArray.getDimension(8, 0);
        boolean enableStatus = typedArray.getBoolean(4 , true);
        // With no attributes, gravity mode 1 puts the text at the end and display mode 0 shows the
        // first icon.
        gravityMode = typedArray.getInt(5 , 1);
        displayMode = typedArray.getInt(9,0);
        textColor = typedArray.getColor(1, -1);
        // getColor falls back to -1 when absent, so hasValue is what tells an unset colour from
        // one explicitly set to that value.
        hasTextColor = typedArray.hasValue(1);
        typedArray.recycle();

        titleText.setText(title);
        this.textView.setText(defaultText);

        if(mTextSize > 0){
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }

        if(mTitleSize > 0){
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        }

        // The vertical line follows the enable attribute only here; setEnableStatus later does not
        // change it.
        verticalLine.setVisibility(enableStatus ? VISIBLE : GONE);

        this.textView.setGravity(gravityMode == 0 ? Gravity.START : Gravity.END);

        // Any mode other than 0 or 1 gets the same image as mode 0 but keeps the icon hidden.
        if(displayMode == 0){
            checkBox.setImageResource(2131689642);
            checkBox.setVisibility(VISIBLE);
        }else if(displayMode == 1){
            checkBox.setImageResource(2131231177);
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setImageResource(2131689642);
            checkBox.setVisibility(GONE);
        }

        if(showLine){
            bottomLine.setVisibility(VISIBLE);
        }else{
            bottomLine.setVisibility(GONE);
        }
    }
}

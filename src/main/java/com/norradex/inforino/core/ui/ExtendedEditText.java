package com.norradex.inforino.core.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Input field with a floating hint and an error line: a TextInputLayout holding its own edit text
 * (see getEditText()). The layout's android:inputType is passed to the edit text.
 */
public class ExtendedEditText extends TextInputLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public ExtendedEditText(Context context) {
        super(context);
        init(null);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TextInputEditText editText = new TextInputEditText(getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setInputType(attrs != null
                ? attrs.getAttributeIntValue(ANDROID_NS, "inputType", InputType.TYPE_CLASS_TEXT)
                : InputType.TYPE_CLASS_TEXT);
        addView(editText);
    }
}

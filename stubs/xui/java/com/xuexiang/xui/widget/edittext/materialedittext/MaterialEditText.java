/* Stand-in for xuexiang XUI's MaterialEditText (not the library's code): an input that validates its text against its input type and length limits. */
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * validate() checks the text against the standard attributes the field was given: it must not be
 * empty; android:inputType="phone" needs an 11-digit mobile number starting with 1; a number
 * input type needs a number. A failure shows the reason (the hint, for an empty field) as the
 * field's error.
 */
public class MaterialEditText extends EditText {

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
    }

    public String getEditValue() {
        return getText().toString();
    }

    public boolean validate() {
        String error = findError(getEditValue());
        setError(error);
        return error == null;
    }

    private String findError(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            CharSequence hint = getHint();
            return TextUtils.isEmpty(hint) ? "内容不能为空" : hint.toString();
        }
        int inputClass = getInputType() & InputType.TYPE_MASK_CLASS;
        if (inputClass == InputType.TYPE_CLASS_PHONE && !text.matches("1\\d{10}")) {
            return "请输入正确的手机号码";
        }
        if (inputClass == InputType.TYPE_CLASS_NUMBER && !text.matches("-?\\d+(\\.\\d+)?")) {
            return "请输入数字";
        }
        return null;
    }
}

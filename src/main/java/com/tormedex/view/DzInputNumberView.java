/*
 * A numeric password field that caps its text at codeCount digits and reports to a single listener
 * after each change. The TextWatcher sends every new text to onChange and, when its length equals
 * codeCount, also to onComplete. clearInput, showKeyboard and hideKeyboard let the caller reset
 * the field and control the soft keyboard.
 */
package com.tormedex.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 数字密码输入框：固定位数，输满时回调 onComplete，每次变化回调 onChange。
 */
public class DzInputNumberView extends EditText {

    /**
     * The watcher reads this on every change, but the length filter takes its value only once, in
     * the constructor.
     */
    public int codeCount = 4;
    public OnInputListener listener;

    public DzInputNumberView(Context context) {
        this(context, null);
    }

    public DzInputNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // With a cap of 4, digits typed past the fourth are refused, so the length never exceeds
        // codeCount and onComplete fires when the text reaches it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeCount)});
        setGravity(Gravity.CENTER);
        setTextSize(24);
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener there are no callbacks, and changes made before
                // setOnInputListener are not replayed.
                if (listener == null) {
                    return;
                }
                String input = s.toString();
                listener.onChange(input);
                // Fires again each time the text reaches full length, for example after deleting
                // one digit and typing another.
                if (input.length() == codeCount) {
                    listener.onComplete(input);
                }
            }
        });
    }

    public int getCodeCount() {
        return codeCount;
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        // Triggers the watcher, so the listener receives onChange with an empty string.
        setText("");
    }

    public void showKeyboard() {
        // Focus comes first so that the soft keyboard opens for this field.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Told of every change and of a complete entry.
     */
    public interface OnInputListener {
        void onChange(String input);

        void onComplete(String input);
    }
}

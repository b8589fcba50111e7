/*
 * An AppCompatEditText that, when inflated from XML, reads one boolean from its PasswordView
 * styled attributes into useStrikeThrough; built in code, the flag stays false.
 */
package com.fennera.scanner.delete;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.q4u.scanner.R;

public class PasswordView extends AppCompatEditText {
    private boolean useStrikeThrough;

    public PasswordView(Context context) {
        super(context);
        init(null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Reads index 0 of the styleable, with false as the default. The finally recycles the
        // TypedArray even if reading throws.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordView, 0, 0);
        try {
            useStrikeThrough = ta.getBoolean(0, false);
        } finally {
            ta.recycle();
        }
    }

}

package com.fennetia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView whose performFiltering can be called from outside, to narrow the
 * dropdown to a given text.
 */
public class My_AutoCompleteTextView extends AutoCompleteTextView {

    public My_AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }
}

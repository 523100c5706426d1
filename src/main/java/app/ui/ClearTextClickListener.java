/*
 * Empties the bound text field on every click, regardless of which view was clicked.
 */
package app.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearTextClickListener implements View.OnClickListener {

    public final TextInputEditText editText;

    public ClearTextClickListener(TextInputEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        editText.setText("");
    }
}

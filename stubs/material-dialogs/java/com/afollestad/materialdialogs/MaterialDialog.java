// Stand-in for afollestad MaterialDialog 0.9 (which needs the pre-AndroidX support library): only
// the indeterminate progress dialog with a message that the app builds.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialDialog extends Dialog {
    private final TextView contentView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        // Plain padded views; the library inflates its own themed layouts.
        int pad = (int) (24 * builder.context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (builder.progress) {
            ProgressBar bar = new ProgressBar(builder.context);
            bar.setIndeterminate(builder.indeterminate);
            layout.addView(bar);
        }
        contentView = new TextView(builder.context);
        contentView.setPadding(pad, 0, 0, 0);
        contentView.setText(builder.content);
        layout.addView(contentView);
        setContentView(layout);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence content;
        protected boolean progress;
        protected boolean indeterminate;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        /** An indeterminate spinner when indeterminate is true; max is ignored then. */
        public Builder progress(boolean indeterminate, int max) {
            // max is never kept, and false still gives a spinner, where the library shows a
            // horizontal bar to max.
            this.progress = true;
            this.indeterminate = indeterminate;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}

/*
 * Bottom sheet with delete and cancel buttons. Delete notifies the listener, if one is set, and
 * then closes the sheet; cancel only closes it.
 */
package com.mitadex.book.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mitadex.art.puzzle.color.by.number.R;

public class MyWorkDeleteBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set by the caller; delete still dismisses when it is null.
     */
    public OnDeleteListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on BottomSheetDialogFragment building a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.bottom_sheet_work_delete, null);
        bindClickListeners(view);
        dialog.setContentView(view);
        return dialog;
    }

    public final void bindClickListeners(View view) {
        view.findViewById(R.id.delete_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id do nothing.
        switch (view.getId()) {
            case R.id.cancel_btn:
                // Allowing state loss lets the sheet dismiss even after its state has been saved.
                dismissAllowingStateLoss();
                break;
            case R.id.delete_btn:
                if (null != listener) {
                    // The listener runs before the dismissal.
                    listener.onDelete();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}

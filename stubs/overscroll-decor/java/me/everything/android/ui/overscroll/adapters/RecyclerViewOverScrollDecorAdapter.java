// Stands in for overscroll-decor's RecyclerView adapter (see IOverScrollDecor): a vertical list is
// at its start when it cannot scroll up, at its end when it cannot scroll down.
package me.everything.android.ui.overscroll.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewOverScrollDecorAdapter implements IOverScrollDecoratorAdapter {
    private final RecyclerView recyclerView;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public boolean isInAbsoluteStart() {
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollVertically(1);
    }
}

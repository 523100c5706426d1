/*
 * Fragment that shows a text log and a progress bar for one resource category. onCreate reads the
 * category id from its arguments and gets the shared ResourceManager. onViewCreated binds the log,
 * the bar and a clear button. onActivityCreated then logs that the resource exists, or starts a
 * download and observes its status, logging each update and moving the bar. appendLog writes to
 * logView, so it works only after onViewCreated has run.
 */
package com.mitadex.book.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.coloring.core.resource.ResourceManager;
import app.coloring.core.resource.ResourceStatus;

import com.mitadex.art.puzzle.color.by.number.R;

public class BlankFragment extends Fragment {
    public ResourceManager resourceManager;
    public String categoryId;
    public TextView logView;
    public ProgressBar progressBar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // With no arguments, categoryId stays null and is passed to hasResource and download
            // unchanged.
            categoryId = bundle.getString("category_id");
        }
        // Passes the application context, so the manager is not tied to this fragment's context.
        resourceManager = ResourceManager.getInstance(getContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logView = view.findViewById(R.id.blank_text);
        progressBar = view.findViewById(R.id.progress_bar);
        // Clearing empties only the log text; the progress bar keeps its value.
        view.findViewById(R.id.blank_clear).setOnClickListener(view1 -> logView.setText(""));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (resourceManager.hasResource(categoryId)) {
            appendLog("Color resource exists.");
        } else {
            resourceManager.download(categoryId);
            // The observer is bound to the view's lifecycle owner rather than the fragment itself.
            resourceManager.getStatus(categoryId).observe(getViewLifecycleOwner(), resource -> {
                if (null == resource) {
                    return;
                }
                appendLog(resource.toString());
                if (resource.getState() == ResourceStatus.State.RUNNING) {
                    // The cast drops any fractional part of the reported progress.
                    progressBar.setProgress((int) resource.getProgress());
                } else if (resource.getState() == ResourceStatus.State.COMPLETE) {
                    // COMPLETE forces the bar to 100 whatever progress was last reported; other
                    // states are only logged.
                    progressBar.setProgress(100);
                }
            });
        }
    }


    /**
     * Each call adds the text and then a newline, so every entry sits on its own line.
     */
    public final void appendLog(CharSequence text) {
        logView.append(text);
        logView.append("\n");
    }
}

/*
 * Shows a three-step guide in which each step pairs a description string with a GIF loaded by
 * Glide. currentStep indexes both arrays. The next button advances it, relabels itself on the last
 * step and closes the guide when pressed there, while the close button closes it directly. Closing
 * goes through the back handling of the activity stored in onAttach and cleared in onDetach.
 */
package com.mitadex.book.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b0.h_2;

import com.bumptech.glide.Glide;
import com.mitadex.art.puzzle.color.by.number.R;

import m.j_2;

public class UserGuideFragment3 extends BaseFragment {
    public static final String TAG = UserGuideFragment.class.getSimpleName();
    public Activity activity;
    /**
     * Valid values are 0 to 2, matching the three entries in descriptionIds and guideAssets.
     */
    public int currentStep = 0;
    public int[] descriptionIds = {R.string.guide_desc_zoom, R.string.guide_desc_fill_color, R.string.guide_desc_use_hint_tool};
    public TextView descriptionView;
    public String[] guideAssets = {"guide_1.gif", "guide_2.gif", "guide_3.gif"};
    public TextView nextButton;
    public ImageView videoView;

    private void goBack() {
        Activity activity2 = this.activity;
        if (activity2 != null) {
            activity2.onBackPressed();
        }
    }

    public final void updateStepView() {
        this.descriptionView.setText(getString(this.descriptionIds[this.currentStep]));
        Glide.with(this).load("file:///android_asset/guide/" + this.guideAssets[this.currentStep]).apply(new h_2().f(j_2.b).h0(true)).into(this.videoView);
    }

    /**
     * No bounds check: a step outside 0 to 2 makes updateStepView throw
     * ArrayIndexOutOfBoundsException.
     */
    public void showStep(int step) {
        this.currentStep = step;
        updateStepView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setupOnActivityCreated();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context throws ClassCastException
        // here.
        this.activity = (Activity) context;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_user_guide, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        cleanUpOnDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
    }

    public final void bindViews(View view) {
        this.videoView = (ImageView) view.findViewById(R.id.guideVideo);
        this.descriptionView = (TextView) view.findViewById(R.id.guideDescTv);
        view.findViewById(R.id.closeIb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserGuideFragment3.this.goBack();
            }
        });
        this.nextButton = (TextView) view.findViewById(R.id.nextBtn);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: from step 0 a tap shows step 1; the next tap shows step 2 and sets the
                // start label; a tap at step 2 closes the guide instead of advancing.
                if (UserGuideFragment3.this.currentStep == 2) {
                    UserGuideFragment3.this.goBack();
                    return;
                }
                UserGuideFragment3.this.showStep(UserGuideFragment3.this.currentStep + 1);
                if (UserGuideFragment3.this.currentStep >= 2) {
                    UserGuideFragment3.this.nextButton.setText(R.string.start);
                }
            }
        });
        // Renders whatever currentStep holds when the view is bound, which is step 0 for a new
        // fragment.
        updateStepView();
    }
}

/*
 * Builds the content of a slide-out navigation menu: onCreateView inflates the menu layout,
 * attaches a click listener to six drawer entries and passes the view through the base class's
 * setupReveal before returning it. Five entries navigate through static methods on MainActivity,
 * while the reader entry starts the OCR capture screen.
 */
package com.galnovan.marketsensei.ui.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnovan.marketsensei.R;
import com.galnovan.marketsensei.ocr.OcrCaptureActivity;
import com.galnovan.marketsensei.ui.mainactivity.MainActivity;
import com.galnovan.marketsensei.utils.anim.CircleTransformation;
import com.squareup.picasso.Picasso;

public class MyMenuFragment extends MenuFragment {

    private ImageView ivMenuUserProfilePhoto;

    public MyMenuFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // framework adds the returned view itself.
        View contentView = inflater.inflate(R.layout.fragment_menu, container, false);

        // click listener za ostale opcije
        contentView.findViewById(R.id.drawerAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.goToAbout();
            }
        });

        contentView.findViewById(R.id.drawerAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.goToAccount();
            }
        });
        contentView.findViewById(R.id.drawerTraining).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                MainActivity.goToTraining();
            }
        });
        contentView.findViewById(R.id.drawerReader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this one passes the fragment's current context to the
                // launcher instead of calling MainActivity.
                OcrCaptureActivity.launch(getContext());
            }
        });
        contentView.findViewById(R.id.drawerProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.goToProfile();
            }
        });
        contentView.findViewById(R.id.drawerInsights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.goToInsights();
            }
        });

        // Whatever setupReveal returns becomes the fragment's view, not the raw inflated layout.
        return setupReveal(contentView);
    }

    private void setupHeader() {

        String profilePhoto = "Market Sensei";
        // Picasso shows the placeholder logo until the load finishes, then scales the image to 64
        // by 64 pixels, crops from the centre and applies a circular mask before setting it into
        // the image view.
        Picasso.with(getActivity())
                .load(profilePhoto)
                .placeholder(R.drawable.marketmasterlogo)
                .resize(64, 64)
                .centerCrop()
                .transform(new CircleTransformation())
                .into(ivMenuUserProfilePhoto);
    }

    /**
     * Both menu state hooks have empty bodies, so opening or closing the menu triggers no extra
     * work here.
     */
    @Override
    public void onOpenMenu() {

    }

    @Override
    public void onCloseMenu() {

    }
}

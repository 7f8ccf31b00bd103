package com.jalledex.view.photodraweeview;

import android.view.View;

/**
 * Single tap on a PhotoDraweeView; x and y are the tap's place as fractions (0..1) of the view.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}

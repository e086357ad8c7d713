package com.bratatix.photo;

import android.support.v4.app.Fragment;

/**
 * Base of the gallery pages (PictureSlideGifFragment); they need nothing beyond a support Fragment.
 */
public class BasicTrackFragment extends Fragment {
}

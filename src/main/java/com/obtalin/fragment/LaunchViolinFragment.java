/*
 * Shows the violin screen. Its view is a new ViolinView built on the host activity, with nothing
 * inflated and nothing attached to container.
 */
package com.obtalin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obtalin.ViolinView;

/** The violin screen: a ViolinView that fills Main's container. */
public class LaunchViolinFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ViolinView(getActivity());
    }
}

package com.obtalin;

import androidx.fragment.app.Fragment;

/** Opens a fragment in Main's R.id.container. */
public interface MainInterface {

    void openFragment(Fragment fragment);

    void openFragment2(Fragment fragment);
}

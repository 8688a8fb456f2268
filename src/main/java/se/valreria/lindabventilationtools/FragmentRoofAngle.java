package se.valreria.lindabventilationtools;

import android.support.v4.app.Fragment;

// PLACEHOLDER: replaced by the screen's own work.
public class FragmentRoofAngle extends Fragment {
}

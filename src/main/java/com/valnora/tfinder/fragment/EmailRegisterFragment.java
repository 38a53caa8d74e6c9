/*
 * Empty support-library fragment with no views, state or behaviour of its own.
 */
package com.valnora.tfinder.fragment;

import android.support.v4.app.Fragment;

public class EmailRegisterFragment extends Fragment {
}

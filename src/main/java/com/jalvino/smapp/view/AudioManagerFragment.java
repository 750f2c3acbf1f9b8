/*
 * Adds nothing to BaseFragment, so it inherits its event and statistics handling unchanged.
 */
package com.jalvino.smapp.view;

public class AudioManagerFragment extends BaseFragment {
}

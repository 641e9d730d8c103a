package com.lanrelia.geoobjectmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** The billing screens' error dialogs, for the billing tests. */
final class BillingTests {
    private BillingTests() {
    }

    /** The message of the dialog added under this tag, or null. */
    static String dialogMessage(FragmentActivity activity, String tag) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getArguments().getString("message");
    }
}

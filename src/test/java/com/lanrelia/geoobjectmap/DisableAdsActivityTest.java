/*
 * Drives DisableAdsActivity against TestStore, with TestStore reset after every test. One test
 * leaves the store empty and checks the unsubscribed screen and its error dialog. The other lists
 * the subscription with a free trial and checks that an earlier purchase in the history removes
 * the trial text the next time the screen opens.
 */
package com.lanrelia.geoobjectmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisableAdsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void emptyStore() {
        TestStore.reset();
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs the tasks queued on it, such as billing results, so the views are filled before the
     * asserts.
     */
    private DisableAdsActivity open() {
        DisableAdsActivity activity = Robolectric.buildActivity(DisableAdsActivity.class,
                new Intent(app, DisableAdsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidStoreShowsNotSubscribedAndRefusesToSubscribe() {
        DisableAdsActivity activity = open();

        assertEquals(View.GONE, activity.textViewAlreadySubscribed.getVisibility());
        assertEquals(View.GONE, activity.buttonCancelSubscription.getVisibility());
        assertTrue(activity.buttonSubscribe.isEnabled());
        assertTrue(activity.textViewDescription.getText().toString().contains(app.getString(StringRes.unknown_price)));

        activity.buttonSubscribe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(StringRes.error_subscription_item_not_found),
                BillingTests.dialogMessage(activity, "error_dialog"));
    }

    @Test
    public void freeTrialTextFollowsThePurchaseHistory() throws Exception {
        String sku = app.getString(StringRes.sku_id_disable_ads_subscription);
        // Price text, price in micros (990000 micros is 0.99 of the currency), currency, billing
        // period P1M and free trial P7D; the description is expected to render P7D as "7 days".
        TestStore.list(sku, "subs", "$0.99", 990000, "USD", "P1M", "P7D");
        DisableAdsActivity activity = open();
        assertTrue(activity.textViewDescription.getText().toString().contains("7 days"));

        // An earlier subscription is in the history; the flow ends unpaid and the history is read.
        TestStore.recordPast(sku, "subs");
        activity.buttonSubscribe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is written once the history shows an earlier subscription, and the next open()
        // reads it to drop the trial text.
        assertTrue(app.getSharedPreferences("map", 0).getBoolean(
                "is_free_trial_of_disable_ads_option_confirmed_not_available_for_this_user", false));
        assertFalse(open().textViewDescription.getText().toString().contains("7 days"));
    }
}

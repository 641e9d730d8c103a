/*
 * Checks what DisableAdsOptionStateManager announces through LocalBroadcastManager after it
 * queries purchases. A receiver registered before each test records every announced flag in heard.
 * One test restores with nothing owned; the other buys the subscription through DisableAdsActivity
 * and then has the server refuse it. Both expect ads to stay on and the stored state to report the
 * option disabled.
 */
package com.lanrelia.geoobjectmap;

import com.seldero.MainLooperWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DisableAdsOptionStateManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Boolean> heard = new ArrayList<>();

    @Before
    public void listen() {
        ServerStandIn.startOnce().reset();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default is true, so an announcement without the extra would read as true and
                // fail the assertFalse checks.
                heard.add(intent.getBooleanExtra("is_disable_ads_option_enabled", true));
            }
        }, new IntentFilter("disable_ads_option_state_announce"));
    }

    @After
    public void emptyStore() {
        TestStore.reset();
    }

    @Test
    public void restoreWithNothingOwnedKeepsAdsOnAndClearsTheStoredState() {
        // A stored state with a valid signature stands for an earlier purchase; the restore must
        // clear it because the store owns nothing.
        DisableAdsOptionStateManager.saveSubscriptionState(app, new DisableAdsOptionStateManager.SubscriptionState(
                "{\"purchaseState\":0}", "sig", DisableAdsOptionStateManager.SignatureVerificationState.Valid));

        new DisableAdsOptionStateManager(app).queryPurchases();
        // A single idle is enough here, and exactly one announcement is expected afterwards.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertFalse(heard.get(0));
        assertFalse(DisableAdsOptionStateManager.loadSubscriptionState(app).isDisableAdsOptionEnabled());
    }

    @Test
    public void boughtSubscriptionRefusedByTheServerLeavesAdsOn() throws Exception {
        String sku = app.getString(StringRes.sku_id_disable_ads_subscription);
        TestStore.list(sku, "subs", "$0.99", 990000, "USD", "P1M", null);
        TestStore.payWith(Purchase.PurchaseState.PURCHASED);
        DisableAdsActivity activity = Robolectric.buildActivity(DisableAdsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.buttonSubscribe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestStore.owns(sku));

        new DisableAdsOptionStateManager(app).queryPurchases();
        // This path goes through the server check, so the test polls until an announcement arrives
        // instead of idling once.
        MainLooperWait.waitFor(() -> !heard.isEmpty());

        assertFalse(heard.get(0));
        DisableAdsOptionStateManager.SubscriptionState stored = DisableAdsOptionStateManager.loadSubscriptionState(app);
        // The purchase JSON is kept even though the option stays disabled.
        assertNotNull(stored.purchaseJson);
        assertFalse(stored.isDisableAdsOptionEnabled());
    }
}

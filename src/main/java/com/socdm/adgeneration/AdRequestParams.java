/*
 * Mutable request settings where fillerLimit starts at 2 and error schedule ids are kept without
 * duplicates or empty entries.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import java.util.ArrayList;

final class AdRequestParams {
    String locationId;
    boolean mraidEnabled;
    final HeaderBiddingParams headerBiddingParams = new HeaderBiddingParams();
    final LabelTargeting labelTargeting = new LabelTargeting();
    int fillerLimit = 2;

    private final ArrayList errorScheduleIds = new ArrayList();

    final void clearErrorScheduleIds() {
        errorScheduleIds.clear();
    }

    /**
     * Null or empty ids are skipped, as are ids already present, so adding "a" twice stores it
     * once.
     */
    final void addErrorScheduleId(String id) {
        if (!this.errorScheduleIds.contains(id) && !TextUtils.isEmpty(id)) {
            this.errorScheduleIds.add(id);
        }
    }

    /**
     * Returns a copy, so changes by the caller do not reach the stored list.
     */
    final ArrayList getErrorScheduleIds() {
        return new ArrayList( this.errorScheduleIds );
    }

    /**
     * True only when ids outnumber fillerLimit: with the default 2, three ids give true and two
     * give false.
     */
    final boolean hasMoreSchedules() {
        return this.fillerLimit < this.errorScheduleIds.size();
    }
}

/*
 * Holds one restroom's map data: opening hours as strings, an always-open flag, holiday text,
 * integer facility fields, memo text and a priority. toSnapshot copies every field into a nested
 * Snapshot, which adds two builders that turn the facility fields into LabeledStatus lists.
 * getFacilityTypes gives label and key pairs only, while buildFacilityEntries pairs the same
 * fourteen keys, in the same order, with the snapshot's values, so the two lists line up index by
 * index.
 */
package com.seldero;

import android.content.Context;

import com.lanrelia.geoobjectmap.GeoObject;
import com.lanrelia.geoobjectmap.LabeledStatus;

import java.util.ArrayList;
import java.util.List;

public class RestroomInfo extends GeoObject {

    /**
     * Snapshot is a field-by-field copy, so a field added to RestroomInfo must also be declared
     * and copied here, or snapshots lose it.
     */
    public static class Snapshot extends MarkerSnapshot {
        /**
         * This serial version is fixed; under Java serialization, data written with a different
         * value cannot be read back into this class.
         */
        private static final long serialVersionUID = 1598778144626316063L;

        /**
         * Times are stored as strings; RestroomInfoWindowAdapter parses the close times and allows
         * hours past 24.
         */
        public String weekdayOpen;
        public String weekdayClose;

        public String weekendOpen;
        public String weekendClose;

        public boolean alwaysOpen;
        public String holidayText;

        /**
         * The facility fields are plain ints that buildFacilityEntries passes unchanged into
         * LabeledStatus.
         */
        public int youshiki;
        public int squat;
        public int washlet;
        public int publicToilet;
        public int genderSegregated;
        /**
         * パウダールーム
         */
        public int powderRoom;
        public int diaperChangeFacility;
        public int multipurposeToilet;
        public int wheelChair;
        /**
         * オストメイト
         */
        public int ostomate;
        public int largeBed;
        public int parking;
        public int largeTruckParking;
        public int storeOrFacility;
        public String memo;
        public String memoText;
        public int priority;

        /**
         * Copies values rather than keeping the source object, so later changes to info's fields
         * do not reach the snapshot.
         */
        public Snapshot(RestroomInfo info) {
            super(info);
            this.weekdayOpen = info.weekdayOpen;
            this.weekdayClose = info.weekdayClose;
            this.weekendOpen = info.weekendOpen;
            this.weekendClose = info.weekendClose;
            this.alwaysOpen = info.alwaysOpen;
            this.holidayText = info.holidayText;
            this.youshiki = info.youshiki;
            this.squat = info.squat;
            this.washlet = info.washlet;
            this.publicToilet = info.publicToilet;
            this.genderSegregated = info.genderSegregated;
            this.powderRoom = info.powderRoom;
            this.diaperChangeFacility = info.diaperChangeFacility;
            this.multipurposeToilet = info.multipurposeToilet;
            this.wheelChair = info.wheelChair;
            this.ostomate = info.ostomate;
            this.largeBed = info.largeBed;
            this.parking = info.parking;
            this.largeTruckParking = info.largeTruckParking;
            this.storeOrFacility = info.storeOrFacility;
            this.memo = info.memo;
            this.memoText = info.memoText;
            this.priority = info.priority;
        }

        /**
         * Builds a new list of fourteen entries with no values on each call, and resolves the
         * labels from the given context's resources.
         */
        public static final List<LabeledStatus> getFacilityTypes(Context context) {
            List<LabeledStatus> types = new ArrayList<LabeledStatus>();
            types.add(new LabeledStatus(context.getString(R.string.youshiki), "youshiki"));
            types.add(new LabeledStatus(context.getString(R.string.squat), "squat"));
            types.add(new LabeledStatus(context.getString(R.string.washlet), "washlet"));

            // The keys are used as they stand, and buildFacilityEntries uses the same spellings;
            // the two lists must stay identical in keys.
            types.add(new LabeledStatus(context.getString(R.string.public_toilet), "putlic_toilet"));
            types.add(new LabeledStatus(context.getString(R.string.gender_segregated), "gender_segregated"));
            types.add(new LabeledStatus(context.getString(R.string.powder_room), "powder_room"));
            types.add(new LabeledStatus(context.getString(R.string.diaper_change_facility), "diaper_change_facility"));
            types.add(new LabeledStatus(context.getString(R.string.mutipurpose_toilet), "mulipurpose_toilet"));
            types.add(new LabeledStatus(context.getString(R.string.wheel_chair), "wheel_chair"));
            types.add(new LabeledStatus(context.getString(R.string.ostomate), "ostomate"));
            types.add(new LabeledStatus(context.getString(R.string.large_bed), "large_bed"));
            types.add(new LabeledStatus(context.getString(R.string.parking), "parking"));
            types.add(new LabeledStatus(context.getString(R.string.large_truck_parking), "large_truck_parking"));

            types.add(new LabeledStatus(context.getString(R.string.store_or_facility), "store_or_facility"));

            return types;
        }

        /**
         * Uses the same order and keys as getFacilityTypes, and each entry also carries this
         * snapshot's int for that facility; reordering one method without the other breaks the
         * index match.
         */
        public List<LabeledStatus> buildFacilityEntries(Context context) {
            List<LabeledStatus> entries = new ArrayList<LabeledStatus>();
            LabeledStatus ls;

            ls = new LabeledStatus(context.getString(R.string.youshiki), "youshiki", youshiki);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.squat), "squat", squat);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.washlet), "washlet", washlet);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.public_toilet), "putlic_toilet", publicToilet);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.gender_segregated), "gender_segregated", genderSegregated);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.powder_room), "powder_room", powderRoom);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.diaper_change_facility), "diaper_change_facility", diaperChangeFacility);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.mutipurpose_toilet), "mulipurpose_toilet", multipurposeToilet);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.wheel_chair), "wheel_chair", wheelChair);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.ostomate), "ostomate", ostomate);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.large_bed), "large_bed", largeBed);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.parking), "parking", parking);
            entries.add(ls);
            ls = new LabeledStatus(context.getString(R.string.large_truck_parking), "large_truck_parking", largeTruckParking);
            entries.add(ls);

            // store_or_facility is the last entry in both lists.
            ls = new LabeledStatus(context.getString(R.string.store_or_facility), "store_or_facility", storeOrFacility);
            entries.add(ls);

            return entries;
        }
    }

    /**
     * These fields mirror Snapshot's; the window adapter reads the weekday and weekend times,
     * alwaysOpen and holidayText directly from them.
     */
    public String weekdayOpen;
    public String weekdayClose;

    public String weekendOpen;
    public String weekendClose;

    /**
     * When true, the window adapter shows the 24-hour text and ignores all four time strings.
     */
    public boolean alwaysOpen;
    public String holidayText;

    public int youshiki;
    public int squat;
    public int washlet;
    /**
     * 公衆トイレ
     */
    public int publicToilet;
    public int genderSegregated;
    public int powderRoom;
    public int diaperChangeFacility;
    public int multipurposeToilet;
    public int wheelChair;
    /**
     * オストメイト
     */
    public int ostomate;
    public int largeBed;
    public int parking;
    public int largeTruckParking;
    public int storeOrFacility;
    public String memo;
    public String memoText;
    /**
     * priority is copied into snapshots, but no code here reads it.
     */
    public int priority;

    /**
     * Returns the covariant Snapshot type, so callers get the builder methods without a cast.
     */
    @Override
    public Snapshot toSnapshot() {
        return new Snapshot(this);
    }
}

package com.lanrelia.geoobjectmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;
import java.util.List;

/**
 * 지리 정보를 가진 마커 데이터 객체 클래스
 *
 * <p>지도 마커의 상세 정보를 저장하고, 마커별 통계(카테고리별 카운트)와
 * 직렬화 가능한 스냅샷 생성 기능을 제공하는 추상 클래스입니다.</p>
 */
public abstract class GeoObject {
    public Marker marker;

    /**
     * -1 means no pin index is assigned; the snapshot copies it unchanged.
     */
    public int pinIndex = -1;
    public int tapCount = 0;

    public String name;
    public String description;
    public LatLng position;
    public double distance;
    public int countA;
    public int countB;
    public int countC;
    public int countD;
    public int countE;
    public String category;
    public String website;
    public String primaryLabel;
    public String secondaryLabel;
    public List photos;

    /**
     * 카운트 총합 반환
     *
     * @return 카테고리별 카운트 합계
     */
    public int getTotalCount() {
        // This is an int sum, so totals above Integer.MAX_VALUE wrap to negative.
        return countA + countB + countC + countD + countE;
    }

    /**
     * 직렬화 가능한 마커 스냅샷 객체 생성
     *
     * @return MarkerSnapshot 객체
     */
    public abstract MarkerSnapshot toSnapshot();

    /**
     * GeoObject의 직렬화(Serializable) 가능한 스냅샷 클래스
     */
    public static abstract class MarkerSnapshot implements Serializable {
        /**
         * A fixed id keeps snapshots serialized earlier readable after compatible field changes.
         * Changing the value makes them fail to deserialize.
         */
        private static final long serialVersionUID = 6923790451555989965L;

        public String name;
        public String description;
        public double latitude;
        public double longitude;
        public double distance;
        public int countA;
        public int countB;
        public int countC;
        public int countD;
        public int countE;
        public String category;
        public String website;
        public String primaryLabel;
        public String secondaryLabel;
        public List photos;

        public int pinIndex = -1;
        public int tapCount = 0;

        /**
         * GeoObject로부터 스냅샷 생성
         *
         * @param geoObject 원본 GeoObject
         */
        public MarkerSnapshot(GeoObject geoObject) {
            this.name = geoObject.name;
            this.description = geoObject.description;
            // position must be non-null, or this throws NullPointerException.
            this.latitude = geoObject.position.latitude;
            this.longitude = geoObject.position.longitude;
            this.distance = geoObject.distance;
            this.countA = geoObject.countA;
            this.countB = geoObject.countB;
            this.countC = geoObject.countC;
            this.countD = geoObject.countD;
            this.countE = geoObject.countE;
            this.category = geoObject.category;
            this.website = geoObject.website;
            this.primaryLabel = geoObject.primaryLabel;
            this.secondaryLabel = geoObject.secondaryLabel;
            // The list reference is shared, not copied, so later changes to the GeoObject's list
            // also appear in the snapshot.
            this.photos = geoObject.photos;

            this.pinIndex = geoObject.pinIndex;
            this.tapCount = geoObject.tapCount;
        }

        /**
         * 마지막 사진 URL 반환
         *
         * @return 마지막 사진 URL 또는 null
         */
        public String getLastPhotoUrl() {
            String photoUrl = null;
            if (this.photos != null && this.photos.size() > 0)
                photoUrl = ((GeoItem)this.photos.get(this.photos.size() - 1)).icon;
            return photoUrl;
        }

        /**
         * 최대 카운트 반환
         *
         * @return 카테고리별 카운트 중 최댓값
         */
        public int getMaxCount() {
            // Starts at 0, so all-zero or all-negative counts return 0.
            int maxCount = 0;
            for (int count : new int[]{this.countA, this.countB, this.countC, this.countD, this.countE})
                if (maxCount < count)
                    maxCount = count;
            return maxCount;
        }

        /**
         * 총 카운트 반환
         *
         * @return 카테고리별 카운트 합계
         */
        public int getTotalCount() {
            return this.countA + this.countB + this.countC + this.countD + this.countE;
        }
    }
}

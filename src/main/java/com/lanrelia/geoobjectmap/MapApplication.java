package com.lanrelia.geoobjectmap;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 애플리케이션 초기화 클래스
 *
 * <p>WebView 프로세스 분리, AdMob 초기화, Firebase 분석 설정 등 앱 시작 시
 * 필요한 초기화 작업을 담당합니다.</p>
 */
public abstract class MapApplication extends Application {
    /**
     * Written from the MobileAds callback thread and read from others; volatile plus the
     * synchronized accessors keep the value visible.
     */
    private volatile boolean adsReady = false;

    public int launchCount = 0;
    public Long lastTime = null;

    /**
     * Counts activities that are started but not yet stopped. When the count reaches zero, no
     * activity is visible and a one-time post is queued.
     */
    private static class ActivityCounter implements ActivityLifecycleCallbacks {
        private volatile int count = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            increment();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            decrement();

            // Checks <= 0 rather than == 0, so an unbalanced stop still counts as idle.
            if (isIdle()) {
                Application application = activity.getApplication();
                // The cast holds because this callback is registered only by
                // MapApplication.onCreate on its own instance.
                if (application != null)
                    ((MapApplication)application).enqueueOneTimePost();
            }
        }

        public synchronized void decrement() {
            --this.count;
        }

        public synchronized int getCount() {
            return count;
        }

        public synchronized void increment() {
            ++this.count;
        }

        public synchronized boolean isIdle() {
            return getCount() <= 0;
        }
    }

    /**
     * MultiDex 설치 등 애플리케이션 컨텍스트 초기화
     *
     * @param base 애플리케이션 컨텍스트
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    /**
     * 동의 시 Firebase 분석 활성화
     */
    public void enableAnalyticsIfConsented() {
        // Without EULA agreement, analytics collection is left untouched. Nothing in this class
        // turns it back off once it is on.
        if (!isEulaAgreed())
            return;

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (!isAnalyticsEnabled()) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            // commit writes synchronously, so the flag is stored before this method returns.
            getSharedPreferences("map", Context.MODE_PRIVATE).edit().putBoolean("is_firebase_analytics_collection_enabled", true).commit();
        }
    }

    /**
     * 테스트 모드 여부 반환
     *
     * @return 테스트 모드 활성화 여부
     */
    public boolean isTestMode() {
        return false;
    }

    /**
     * 백그라운드 마커 포스팅 기능 활성화 여부 반환
     *
     * @return 포스팅 기능 활성화 여부
     */
    public boolean isPostTapEnabled() {
        // Always false here, so enqueueOneTimePost never queues work and schedulePeriodicPost only
        // cancels leftover periodic work.
        return false;
    }

    /**
     * 유료 버전 여부 반환
     *
     * @return 유료 버전 여부
     */
    public boolean isPaidVersion() {
        return false;
    }

    /**
     * Firebase 분석 활성화 여부 반환
     *
     * @return 분석 활성화 여부
     */
    public boolean isAnalyticsEnabled() {
        return getSharedPreferences("map", Context.MODE_PRIVATE).getBoolean("is_firebase_analytics_collection_enabled", false);
    }

    /**
     * EULA 동의 여부 반환
     *
     * @return EULA 동의 여부
     */
    public boolean isEulaAgreed() {
        return getSharedPreferences("map", Context.MODE_PRIVATE).getBoolean("is_eula_2.0_agreed", false);
    }

    /**
     * 광고 표시 여부 반환
     *
     * @return 광고 표시 필요 여부
     */
    public boolean shouldShowAds() {
        return false;
    }

    public synchronized boolean getAdsReady() {
        return adsReady;
    }

    /** Application 생성 시 호출 */
    @Override
    public void onCreate() {
        super.onCreate();

        d1.a_2.a(this);

        // setDataDirectorySuffix exists from API 28 and must run before any WebView is created in
        // the process. Separate processes cannot share one WebView data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // 기본 프로세스에서는 WebView 데이터 디렉터리 접미사 설정 방지
            if (!getPackageName().equals(processName)) // 백그라운드, 리시버, 서비스 등
                WebView.setDataDirectorySuffix(processName);
        }

        enableAnalyticsIfConsented();

        initAds();

        // Adjust stays offline until the EULA is agreed; this reads the same key as isEulaAgreed.
        Adjust.setOfflineMode(!getSharedPreferences("map", Context.MODE_PRIVATE).getBoolean("is_eula_2.0_agreed", false));
        String appToken = getString(ResourceIds2.ADJUST_APP_TOKEN);
        AdjustConfig adjustConfig = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        adjustConfig.setLogLevel(LogLevel.SUPRESS);
        Adjust.onCreate(adjustConfig);

        // Registered after Adjust.onCreate, so the onResume and onPause calls below always follow
        // Adjust initialization.
        registerActivityLifecycleCallbacks(new MapApplication.ActivityCounter());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Importance 4 is NotificationManager.IMPORTANCE_HIGH. Channels exist only from API
            // 26, hence the version check.
            NotificationChannel notificationChannel = new NotificationChannel("Payment_Notification", getString(ResourceIds2.PAYMENT_NOTIFICATION_CHANNEL_NAME), 4);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 주기 작업이 대기 중이거나 실행 중인지 확인
     *
     * @return 대기 또는 실행 중 여부
     */
    public boolean hasPendingPostWork() {
        boolean hasWork = false;
        try {
            // get() blocks the calling thread until WorkManager answers. Only the first WorkInfo
            // is checked, and any failure yields false.
            List<WorkInfo> list = WorkManager.getInstance(getApplicationContext()).getWorkInfosForUniqueWork("POST_MARKER_PIN_TAP_COUNT__PERIODIC").get();
            if (list != null && list.size() > 0) {
                WorkInfo.State state = list.get(0).getState();
                if (WorkInfo.State.ENQUEUED == state || WorkInfo.State.RUNNING == state)
                    hasWork = true;
            }
        } catch (ExecutionException | InterruptedException ignored) {
        }
        return hasWork;
    }

    public void cancelPeriodicPost() {
        WorkManager.getInstance(getApplicationContext()).cancelUniqueWork("POST_MARKER_PIN_TAP_COUNT__PERIODIC");
    }

    public abstract Class getWorkerClass();

    /**
     * 백그라운드에서 마커 데이터 포스팅 예약
     */
    public void enqueueOneTimePost() {
        if (!isPostTapEnabled())
            return;

        final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PostMarkerPinTapCountWorker.class).build();
        // With KEEP, a new request is dropped while one under this name is still pending or
        // running.
        WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork("POST_MARKER_PIN_TAP_COUNT__ONE_TIME", ExistingWorkPolicy.KEEP, workRequest);
    }

    public synchronized void setAdsReady(boolean ready) {
        this.adsReady = ready;
    }

    public void schedulePeriodicPost() {
        if (!isPostTapEnabled()) {
            if (hasPendingPostWork())
                cancelPeriodicPost();
            return;
        }

        // 3 hours is above WorkManager's 15-minute minimum for periodic work. KEEP preserves an
        // existing schedule, so a changed interval applies only after cancelPeriodicPost.
        final PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(PostMarkerPinTapCountWorker.class, 3L, TimeUnit.HOURS).build();

        WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("POST_MARKER_PIN_TAP_COUNT__PERIODIC", ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }

    /** Google AdMob initialization */
    public void initAds() {
        // Without EULA agreement, MobileAds is not initialized and adsReady keeps its previous
        // value.
        if (!getSharedPreferences("map", MODE_PRIVATE).getBoolean("is_eula_2.0_agreed", false))
            return;

        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        ArrayList<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("TEST_DEVICE_ID_PLACEHOLDER_1");
        testDeviceIds.add("TEST_DEVICE_ID_PLACEHOLDER_2");
        testDeviceIds.add("TEST_DEVICE_ID_PLACEHOLDER_3");
        builder.setTestDeviceIds(testDeviceIds);
        RequestConfiguration configuration = builder.build();
        MobileAds.setRequestConfiguration(configuration);

        // Reset before initialize, so getAdsReady returns false until the completion callback
        // runs.
        setAdsReady(false);

        MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                setAdsReady(true);
            }
        });
    }

    /**
     * 테스트 디바이스 ID 목록 반환
     *
     * @return 테스트 디바이스 ID 배열
     */
    public abstract String[] getTestDeviceIds();

    /**
     * 프리미엄 기능 활성화 여부 반환
     *
     * @return 프리미엄 기능 활성화 여부
     */
    public abstract boolean isPremiumEnabled();

    /**
     * 보상(리워드) 기능 활성화 여부 반환
     *
     * @return 보상 기능 활성화 여부
     */
    public abstract boolean isRewardEnabled();

    /**
     * 위치 기능 활성화 여부 반환
     *
     * @return 위치 기능 활성화 여부
     */
    public abstract boolean isLocationEnabled();

    /**
     * 알림 기능 활성화 여부 반환
     *
     * @return 알림 기능 활성화 여부
     */
    public abstract boolean isNotificationEnabled();

    /**
     * 나침반 기능 활성화 여부 반환
     *
     * @return 나침반 기능 활성화 여부
     */
    public abstract boolean isCompassEnabled();

    /**
     * 사운드 기능 활성화 여부 반환
     *
     * @return 사운드 기능 활성화 여부
     */
    public abstract boolean isSoundEnabled();

    /**
     * 진동 기능 활성화 여부 반환
     *
     * @return 진동 기능 활성화 여부
     */
    public abstract boolean isVibrationEnabled();

    /**
     * 다크 테마 활성화 여부 반환
     *
     * @return 다크 테마 활성화 여부
     */
    public abstract boolean isDarkThemeEnabled();

    /**
     * 오프라인 지도 기능 활성화 여부 반환
     *
     * @return 오프라인 지도 활성화 여부
     */
    public abstract boolean isOfflineMapEnabled();

    /**
     * 마커 클러스터링 기능 활성화 여부 반환
     *
     * @return 클러스터링 기능 활성화 여부
     */
    public abstract boolean isClusteringEnabled();
}

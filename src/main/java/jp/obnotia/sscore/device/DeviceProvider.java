/*
 * Collects a snapshot of network type, screen size, locale, time zone, hardware, OS, carrier and
 * CPU ABI data into a Device and reports it as a TaskResult. requestDevice posts buildDevice to
 * the main looper, so both the collection and the listener callback run on the main thread. An
 * empty context yields a DeviceException failure. A null listener means the Device is built but
 * never delivered.
 */
package jp.obnotia.sscore.device;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.obnotia.sscore.type.Optional;

import result.TaskResult;

/**
 * {@link Device}を提供するクラス
 */
public final class DeviceProvider extends SSCoreDeviceProvidable {

    public final Optional<Context> context;

    private void buildDevice(final OnDeviceProvidedListener listener) {
        if (context.isEmpty()) {
            if (listener == null) {
                return;
            }
            listener.onDeviceProvided(TaskResult.failure(
                    new DeviceException("The Device instance isn't created because the " +
                            "context is null.")
            ));
            return;
        }

        final Context context = this.context.get();

        // ネットワーク。
        String connectionType = "";
        // UNAVAILABLE matches no case, so an offline device reports an empty connection type. WIFI
        // becomes "wifi" and CELLULAR becomes "carrier".
        switch (SSCoreReachability.getInstance().getConnection(this.context)) {
            case WIFI:
                connectionType = "wifi";
                break;
            case CELLULAR:
                connectionType = "carrier";
                break;
        }

        // 画面サイズ。
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float widthPixel = (float) metrics.widthPixels;
        float density = metrics.density;

        // Pixels are converted to density-independent units and rounded by adding 0.5 before
        // truncation. For example, 1080 px at density 2.625 gives 411.43 + 0.5 = 411.93, which is
        // stored as 411.
        int width = (int) ((widthPixel / density) + 0.5f);
        int height = (int) (((float) metrics.heightPixels / metrics.density) + 0.5f);

        // キャリア。
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns the MCC+MNC digits. A hyphen is inserted after the three-digit
        // country code, so "12345" becomes "123-45". An empty value is left unchanged.
        String carrier = telephonyManager.getSimOperator();
        if (!carrier.isEmpty()) {
            carrier = new StringBuilder().append(carrier).insert(3, "-").toString();
        }

        // The first entry of SUPPORTED_ABIS is the preferred ABI, and it replaces the legacy
        // CPU_ABI value whenever the array is non-empty.
        String abi = Build.CPU_ABI;
        String[] allAbis = Build.SUPPORTED_ABIS;
        if (allAbis != null && allAbis.length > 0) {
            abi = allAbis[0];
        }

        // Bitness becomes 64 only when the chosen ABI appears in SUPPORTED_64_BIT_ABIS, for
        // example "arm64-v8a". Otherwise it stays 32.
        int bit = 32;
        final List<String> supportedAbis = Arrays.asList(Build.SUPPORTED_64_BIT_ABIS);
        if (supportedAbis.contains(abi)) {
            bit = 64;
        }

        Device device = new Device(
                connectionType,
                Locale.getDefault().getLanguage(),
                Locale.getDefault().toString(),
                Optional.of(TimeZone.getDefault().getID()).orElse(""),
                width,
                height,
                metrics.widthPixels,
                metrics.heightPixels,
                metrics.density,
                Device.Orientation.fromValue(resources.getConfiguration().orientation),
                Optional.of(Build.MODEL).orElse(""),
                Optional.of(Build.MANUFACTURER).orElse(""),
                Optional.of(Build.BRAND).orElse(""),
                "Android",
                Optional.of(Build.VERSION.RELEASE).orElse(""),
                Build.VERSION.SDK_INT,
                carrier,
                Optional.of(telephonyManager.getNetworkOperatorName()).orElse(""),
                Optional.of(telephonyManager.getNetworkCountryIso()).orElse(""),
                Optional.of(abi).orElse(""),
                bit
        );

        if (listener == null) {
            return;
        }
        listener.onDeviceProvided(TaskResult.success(device));
    }

    public DeviceProvider(final Context context) {
        this.context = Optional.of(context);
    }

    @Override
    public void requestDevice(final OnDeviceProvidedListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> DeviceProvider.this.buildDevice(listener));
    }
}

/*
 * Reports whether the device has an active network, and whether that network uses Wi-Fi or another
 * transport, by querying ConnectivityManager. DefaultReachability does the work from a context
 * wrapped in Optional. ContextReachability binds an application context once and delegates to its
 * own DefaultReachability. getInstance lazily shares one DefaultReachability through the static
 * field. Each failure, including a missing context or no active network, is logged and returned as
 * false or UNAVAILABLE instead of being thrown.
 */
package jp.obnotia.sscore.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

/**
 * ネットワークへの接続に関する情報取得のためのクラス
 */
public abstract class SSCoreReachability {

    /**
     * Public and mutable, so it can be replaced from outside. getInstance only creates a default
     * when this field is null.
     */
    public static Reachable instance;

    public interface Reachability {

        boolean isReachable();

        @NonNull
        Connection getConnection();

    }


    @Deprecated
    public interface Reachable {

        boolean isReachable(@NonNull Optional<Context> context);

        @NonNull
        Connection getConnection(@NonNull Optional<Context> context);

    }

    /**
     * UNAVAILABLE is also the value every error path in DefaultReachability returns.
     */
    public enum Connection {

        // ネットワーク接続なし
        UNAVAILABLE,

        // Wi-Fi
        WIFI,

        // モバイルネットワーク
        CELLULAR

    }

    public static final class ContextReachability implements Reachability {

        private final Context context;
        private final DefaultReachability reachability = new DefaultReachability();

        public ContextReachability(@NonNull final Context context) {
            // Keeping the application context avoids holding an Activity or other short-lived
            // context for as long as this object lives.
            this.context = context.getApplicationContext();
        }

        @Override
        public boolean isReachable() {
            return reachability.isReachable(Optional.of(context));
        }

        @Override
        public Connection getConnection() {
            return reachability.getConnection(Optional.of(context));
        }

    }

    public static final class DefaultReachability implements Reachable {

        public DefaultReachability() {
        }

        @Override
        public boolean isReachable(@NonNull final Optional<Context> context) {
            try {
                final ConnectivityManager manager =
                        (ConnectivityManager) context.orThrow()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                // orThrow turns a missing context or null active-network info into an exception,
                // and the catch below maps that to false.
                return Optional.of(manager.getActiveNetworkInfo()).orThrow().isConnected();
            } catch (Exception exception) {
                SSCoreLogger.releaseLogger.errorWithThrowable(
                        "Failed to check network connection.",
                        exception
                );
            }
            return false;
        }

        @NonNull
        @Override
        public Connection getConnection(@NonNull final Optional<Context> context) {
            // Checking reachability first makes an offline device return UNAVAILABLE without the
            // capabilities lookup.
            if (!isReachable(context)) {
                return Connection.UNAVAILABLE;
            }

            try {
                final ConnectivityManager manager =
                        (ConnectivityManager) context.orThrow()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkCapabilities capabilities =
                        Optional.of(manager.getNetworkCapabilities(manager.getActiveNetwork()))
                                .orThrow();
                // Any active network without the Wi-Fi transport is reported as CELLULAR.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return Connection.WIFI;
                } else {
                    return Connection.CELLULAR;
                }
            } catch (Exception exception) {
                SSCoreLogger.releaseLogger.errorWithThrowable(
                        "Failed to get network connection type.",
                        exception
                );
            }
            return Connection.UNAVAILABLE;
        }

    }

    /**
     * 共有のインスタンスを返却します。未生成の場合は生成します。
     *
     * @return {@link Reachable} ネットワークの情報が取得できるインターフェース
     */
    public static synchronized Reachable getInstance() {
        if (instance == null) {
            instance = new DefaultReachability();
        }
        return instance;
    }

}

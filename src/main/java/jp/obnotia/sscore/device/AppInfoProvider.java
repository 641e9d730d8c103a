/*
 * Reads the app's package name, label, version name and version code from PackageManager and gives
 * them to the listener as an AppInfo inside a TaskResult. requestAppInfo posts buildAppInfo to the
 * main looper, so the lookup and the callback run on the main thread after the current message. An
 * empty context or a failed package lookup produces a failure result wrapping an AppInfoException.
 * A null listener means the outcome is discarded without notice.
 */
package jp.obnotia.sscore.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import appinfo.AppInfo;

import jp.obnotia.sscore.type.Optional;

import result.TaskResult;

/**
 * {@link AppInfo}を提供するクラス
 */
public final class AppInfoProvider extends SSCoreAppInfoProvidable {

    public final Optional<Context> context;

    private void buildAppInfo(final OnAppInfoProvidedListener listener) {
        if (context.isEmpty()) {
            if (listener == null) {
                return;
            }
            listener.onAppInfoProvided(TaskResult.failure(
                    new AppInfoException("The AppInfo instance isn't created because the context is" +
                            " null.")
            ));
            return;
        }

        Context context = this.context.get();
        PackageManager manager = context.getPackageManager();

        // アプリ情報取得。
        PackageInfo info = null;
        try {
            // Flags 0 ask for the basic PackageInfo only, which already holds versionName and
            // versionCode.
            info = manager.getPackageInfo(
                    context.getPackageName(),
                    0
            );
        } catch (PackageManager.NameNotFoundException e) {
            if (listener == null) {
                return;
            }
            listener.onAppInfoProvided(TaskResult.failure(new AppInfoException(e.toString())));
            return;
        }

        // アプリ情報生成。
        AppInfo appInfo = new AppInfo(
                Optional.of(context.getPackageName()).orElse(""),
                manager.getApplicationLabel(context.getApplicationInfo()).toString(),
                Optional.of(info.versionName).orElse(""),
                info.versionCode
        );
        if (listener == null) {
            return;
        }
        listener.onAppInfoProvided(TaskResult.success(appInfo));
    }

    public AppInfoProvider(final Context context) {
        this.context = Optional.of(context);
    }

    @Override
    public void requestAppInfo(final OnAppInfoProvidedListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> AppInfoProvider.this.buildAppInfo(listener));
    }
}

/*
 * Contract for loading cloud configuration, either with or without an Optional context. Completion
 * is reported through Completable as a TaskResult.
 */
package jp.obnotia.sscore.cloudconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.type.Optional;

import result.TaskResult;

/**
 * クラウドコンフィグ取得のためのインターフェース
 */
public interface SSCoreCloudConfigLoadable {

    void loadCloudConfig(@NonNull Completable completable);

    void loadCloudConfig(
            @NonNull Optional<Context> context,
            @NonNull Completable completable
    );

    /**
     * クラウドコンフィグ読み込み完了のコールバックを受け取るインターフェース
     */
    interface Completable {

        /**
         * クラウドコンフィグの読み込みが完了した際に実施されるコールバック
         */
        void onComplete(@NonNull TaskResult result);

    }

}

/*
 * Abstract HTTP client contract. execute sends a request asynchronously and reports through
 * OnRequestCompleteListener, while cancel and cancelAll stop work in flight.
 */
package jp.obnotia.sscore.http;

import androidx.annotation.NonNull;

import java.io.Serializable;

import result.TaskResult;

/**
 * SSCoreのHTTP通信クライアントが実装する抽象クラス
 */
public abstract class SSCoreHttpClient implements Serializable {

    public abstract void cancel();

    public abstract void cancelAll();

    public abstract void execute(
            SSCoreHttpRequest request,
            OnRequestCompleteListener listener
    );

    /**
     * HTTPリクエストの完了コールバックを受け取ります。
     */
    public interface OnRequestCompleteListener {

        void onRequestCompleted(@NonNull TaskResult result);

    }
}

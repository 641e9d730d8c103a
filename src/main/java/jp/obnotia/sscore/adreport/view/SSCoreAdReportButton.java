/*
 * An ImageView that implements View.OnClickListener and forwards each click to the public listener
 * field. The Listener interface also declares a configuration callback carrying a TaskResult.
 */
package jp.obnotia.sscore.adreport.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.adreport.SSCoreAdReport;

import result.TaskResult;

/**
 * クリックを{@link Listener}へ通知する{@link SSCoreAdReport}用のボタン
 */
public final class SSCoreAdReportButton extends ImageView implements View.OnClickListener {

    /**
     * Must be set by the owner before any click arrives, because onClick calls it without a null
     * check.
     */
    public Listener listener;

    // ----------------------------------------------------------
    // region Life Cycle

    protected SSCoreAdReportButton() {
        super(null);
    }

    // endregion

    // ----------------------------------------------------------
    // region Configuration

    public interface Listener {
        void onClicked(@NonNull SSCoreAdReport adReport);

        void onConfigured(@NonNull TaskResult taskResult);
    }

    // endregion

    // ----------------------------------------------------------
    // region View.OnClickListener

    @Override
    public void onClick(View view) {
        this.listener.onClicked(null);
    }

    // endregion
}

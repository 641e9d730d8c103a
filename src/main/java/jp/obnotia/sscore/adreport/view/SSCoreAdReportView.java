/*
 * A FrameLayout for showing report content items. Its Listener tells the owner when an item is
 * selected and when the view opens or closes.
 */
package jp.obnotia.sscore.adreport.view;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import content.AdReportContent;

/**
 * お問い合わせ用のコンテンツ項目を表示するView
 */
public class SSCoreAdReportView extends FrameLayout {

    // ----------------------------------------------------------
    // region Life Cycle

    /**
     * インスタンス生成メソッド
     */
    protected SSCoreAdReportView() {
        super(null);
    }

    // endregion

    // ----------------------------------------------------------
    // region Configuration

    public interface Listener {
        void onSelectedAdReportContent(@NonNull AdReportContent adReportContent);

        void onClosedAdReportView();

        void onOpenedAdReportView();
    }

    // endregion
}

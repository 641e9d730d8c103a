package jp.obnotia.sscore.adreport.view;

import androidx.annotation.NonNull;

import content.AdReportContent;

/**
 * {@link AdReportContentView}のお問い合わせ項目が選択された際に実行されるコールバック
 */
public interface AdReportContentView$Listener {

    /**
     * お問い合わせ項目がユーザーにより選択された際に実行されるコールバック
     */
    void onSelectedAdReportContent(
        @NonNull AdReportContent adReportContent
    );

}

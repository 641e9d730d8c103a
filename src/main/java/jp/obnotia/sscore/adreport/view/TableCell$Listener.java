/*
 * Receives the AdReportContent tied to a clicked table cell.
 */
package jp.obnotia.sscore.adreport.view;

import androidx.annotation.NonNull;

import content.AdReportContent;

public interface TableCell$Listener {
    void onClick(@NonNull AdReportContent adReportContent);
}

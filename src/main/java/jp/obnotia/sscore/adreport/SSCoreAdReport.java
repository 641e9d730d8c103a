package jp.obnotia.sscore.adreport;

/**
 * An ad report, handed to SSCoreAdReportButton's listener when the button is tapped.
 */
public final class SSCoreAdReport {
}

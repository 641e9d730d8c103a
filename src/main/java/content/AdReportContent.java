package content;

/**
 * One item an ad report can be made about (the ad-report views pass it to their listeners).
 */
public final class AdReportContent {
}

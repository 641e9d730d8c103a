/*
 * Wraps HTTP errors with a Code. The static factories build one from a bad status code, from a
 * failure to open the connection, or from a failure during the request. Each factory copies the
 * cause's message, or uses an empty string when the cause has none.
 */
package jp.obnotia.sscore.http;

/**
 * HTTP通信時に発生するエラーを通知するクラス
 */
public final class SSCoreHttpException extends Exception {

    public final Code code;

    public static SSCoreHttpException fromStatusCode(final int statusCode) {
        // A 404 status produces the message "HTTP status code is 404".
        final String message = "HTTP status code is ".concat(String.valueOf(statusCode));
        return new SSCoreHttpException(Code.ERROR_STATUS_CODE, message);
    }

    public static SSCoreHttpException fromOpenConnectionFailure(final Exception exception) {
        String message = "";
        // The cause itself is not attached; only its message is kept.
        if (exception != null && exception.getMessage() != null) {
            message = exception.getMessage();
        }
        return new SSCoreHttpException(Code.OPEN_CONNECTION_FAILED, message);
    }

    public static SSCoreHttpException fromRequestFailure(final Exception exception) {
        String message = "";
        if (exception != null && exception.getMessage() != null) {
            message = exception.getMessage();
        }
        return new SSCoreHttpException(Code.REQUEST_FAILED, message);
    }

    public SSCoreHttpException(final SSCoreHttpException.Code code, final String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        // Prints as "SSCoreHttpException { code: REQUEST_FAILED, message: ... }".
        return "SSCoreHttpException {" +
                " code: " + code.name() +
                ", message: " + getMessage() +
                " }";
    }

    public enum Code {

        // HTTP通信失敗
        REQUEST_FAILED,
        // 無効なリクエストパラメータ
        INVALID_REQUEST_PARAMETER,
        // HTTPコネクション開始失敗
        OPEN_CONNECTION_FAILED,
        // 無効なステータスコード
        ERROR_STATUS_CODE

    }

}

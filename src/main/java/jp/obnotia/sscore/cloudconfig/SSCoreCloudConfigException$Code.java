/*
 * Error kinds: connection failure, invalid response, or a badly formatted response.
 */
package jp.obnotia.sscore.cloudconfig;

public enum SSCoreCloudConfigException$Code {
    CONNECTION_ERROR,
    INVALID_RESPONSE,
    INVALID_FORMAT_FOR_RESPONSE
}

/*
 * Abstract contract for asynchronous Device delivery. requestDevice answers through
 * OnDeviceProvidedListener with a TaskResult whose failure cause is a DeviceException.
 */
package jp.obnotia.sscore.device;

import androidx.annotation.NonNull;

import result.TaskResult;

public abstract class SSCoreDeviceProvidable {

    public abstract void requestDevice(OnDeviceProvidedListener listener);

    public interface OnDeviceProvidedListener {
        void onDeviceProvided(@NonNull TaskResult result);
    }

    public static final class DeviceException extends Exception {

        public DeviceException(final String message) {
            super(message);
        }

    }
}

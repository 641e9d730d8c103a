package response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import jp.obnotia.sscore.type.Optional;

/**
 * An HTTP response: status code, header fields and the body, read at once because the client
 * disconnects right after.
 */
public final class HttpResponseBody {

    public final int statusCode;

    public final Map<String, List<String>> headerFields;

    private final byte[] data;

    public HttpResponseBody(int statusCode, Map<String, List<String>> headerFields, InputStream inputStream)
            throws IOException {
        this.statusCode = statusCode;
        this.headerFields = headerFields;
        this.data = inputStream != null ? readAll(inputStream) : null;
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The body, empty when the response had none. */
    public Optional<byte[]> getData() {
        return data != null && data.length > 0 ? Optional.of(data) : Optional.empty();
    }
}

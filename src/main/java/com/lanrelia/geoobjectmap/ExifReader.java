package com.lanrelia.geoobjectmap;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Exif 메타데이터 읽기 유틸리티 클래스
 *
 * <p>입력 스트림으로부터 ExifInterface를 생성합니다.</p>
 */
public abstract class ExifReader {

    /**
     * A null stream is not checked here; IOException passes straight through.
     */
    public static ExifInterface readExif(InputStream stream) throws IOException {
        return new ExifInterface(stream);
    }
}

package com.lanrelia.geoobjectmap;

/**
 * 스터브(Stub) 헬퍼 클래스
 *
 * <p>아무 동작도 하지 않는 메서드를 가진 클래스입니다.</p>
 */
public abstract class StubHelper {
    /**
     * Does nothing, so callers may invoke it any number of times.
     */
    public static void prepare() {}
}

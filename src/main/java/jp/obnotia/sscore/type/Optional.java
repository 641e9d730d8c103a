/*
 * Holder with a final value field that may be null, where null means empty. Callers test it with
 * isPresent or isEmpty, branch with ifPresent or ifPresentOrElse, transform with map or flatMap,
 * and unwrap with get, orNull, orElse or orThrow, passing its own small functional interfaces as
 * callbacks.
 */
package jp.obnotia.sscore.type;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class Optional<T> {
    public final T value;

    public static <T> Optional<T> empty() {
        return new Optional<>(null);
    }

    /**
     * A mapper returning null is treated like one returning empty, so the result is never null.
     */
    public <U> Optional<U> flatMap(FlatMapper<? super T, U> mapper) {
        if (value == null) return Optional.empty();
        Optional<U> newOptional = mapper.map(value);
        if (newOptional == null) {
            return Optional.empty();
        } else {
            return newOptional;
        }
    }

    /**
     * Throws NullPointerException when empty; orThrow gives a checked exception instead.
     */
    public T get() {
        return Objects.requireNonNull(value);
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    public void ifPresentOrElse(Consumer<? super T> consumer, Runnable runnable) {
        if (value != null) {
            consumer.accept(value);
        } else {
            runnable.run();
        }
    }

    public boolean isEmpty() {
        return value == null;
    }

    public boolean isPresent() {
        return value != null;
    }

    public <U> Optional<U> map(Mapper<? super T, ? extends U> mapper) {
        if (value == null) return Optional.empty();
        // of accepts null, so a mapper that returns null yields an empty Optional.
        return Optional.of(mapper.map(value));
    }

    public static <T> Optional<T> of(T obj) {
        return new Optional<>(obj);
    }

    public T orNull() {
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    /**
     * Checked alternative to get: callers must catch NoValueException, as VastParser does to
     * report a missing body.
     */
    public T orThrow() throws NoValueException {
        if (value == null) {
            throw new NoValueException();
        } else {
            return value;
        }
    }

    /**
     * Public and null-tolerant: new Optional<>(null) is the same state as empty().
     */
    public Optional(T obj) {
        value = obj;
    }

    public String toString() {
        if (value == null) {
            return "Optional.empty";
        } else {
            return "Optional(" + value + ")";
        }
    }

    public static final class NoValueException extends Exception {}

    @FunctionalInterface
    public interface Consumer<T> {
        void accept(@NonNull T value);
    }

    @FunctionalInterface
    public interface FlatMapper<T, U> {
        @Nullable Optional<U> map(@NonNull T value);
    }

    @FunctionalInterface
    public interface Initializer<T> {
        @Nullable T init();
    }

    @FunctionalInterface
    public interface Mapper<T, U> {
        @Nullable U map(@NonNull T obj);
    }
}

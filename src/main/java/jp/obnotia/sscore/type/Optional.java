package jp.obnotia.sscore.type;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Wrapper in which a null value means empty, so of(null) is the same as empty().
 */
public final class Optional {
    public final Object value;

    public static Optional empty() {
        return new Optional(null);
    }

    /**
     * A mapper returning null yields empty rather than null.
     */
    public Optional flatMap(FlatMapper mapper) {
        if (value == null) return Optional.empty();
        Optional newOptional = mapper.map(value);
        if (newOptional == null) {
            return Optional.empty();
        } else {
            return newOptional;
        }
    }

    public Object get() {
        // Throws NullPointerException when empty; orThrow gives a checked exception instead.
        return Objects.requireNonNull(value);
    }

    public void ifPresent(Consumer consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    /**
     * Exactly one of the two callbacks runs.
     */
    public void ifPresentOrElse(Consumer consumer, Runnable runnable) {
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

    public Optional map(Mapper mapper) {
        if (value == null) return Optional.empty();
        // A null mapper result becomes empty through of(null).
        return Optional.of(mapper.map(value));
    }

    public static Optional of(Object obj) {
        return new Optional(obj);
    }

    public Object orNull() {
        return value;
    }

    public Object orElse(Object other) {
        return value != null ? value : other;
    }

    public Object orThrow() throws NoValueException {
        if (value == null) {
            throw new NoValueException();
        } else {
            return value;
        }
    }

    public Optional(Object obj) {
        value = obj;
    }

    /**
     * Prints e.g. "Optional(5)" for a value of 5.
     */
    public String toString() {
        if (value == null) {
            return "Optional.empty";
        } else {
            return "Optional(" + value + ")";
        }
    }

    /**
     * Thrown only by orThrow.
     */
    public static final class NoValueException extends Exception {}

    @FunctionalInterface
    public interface Consumer {
        void accept(@NonNull Object value);
    }

    @FunctionalInterface
    public interface FlatMapper {
        @Nullable Optional map(@NonNull Object value);
    }

    @FunctionalInterface
    public interface Initializer {
        @Nullable Object init();
    }

    @FunctionalInterface
    public interface Mapper {
        @Nullable Object map(@NonNull Object obj);
    }
}

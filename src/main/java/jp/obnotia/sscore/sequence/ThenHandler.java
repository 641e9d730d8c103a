/*
 * Step that takes an Optional input and reports its TaskResult through the given Completable.
 */
package jp.obnotia.sscore.sequence;

import androidx.annotation.NonNull;

import jp.obnotia.sscore.type.Optional;

@FunctionalInterface
public interface ThenHandler {
    void run(@NonNull Optional input, @NonNull Completable completable);
}

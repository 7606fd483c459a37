// Stand-in for Forge 47's LazyOptional (not the real class): a capability value that may be absent.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;

public class LazyOptional<T> {
    private static final LazyOptional<?> EMPTY = new LazyOptional<>(null);
    private final T value;

    private LazyOptional(T value) { this.value = value; }

    /**
     * Takes the value itself and offers no invalidation, unlike Forge's of, which takes a supplier
     * resolved on first use.
     */
    public static <T> LazyOptional<T> of(T value) { return new LazyOptional<>(value); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    public boolean isPresent() { return value != null; }

    public T orElse(T other) { return value != null ? value : other; }

    public void ifPresent(Consumer<? super T> consumer) { if (value != null) consumer.accept(value); }

    public Optional<T> resolve() { return Optional.ofNullable(value); }

    public <U> LazyOptional<U> map(java.util.function.Function<? super T, ? extends U> mapper) {
        return value == null ? empty() : of(mapper.apply(value));
    }

    public T orElseThrow() { return resolve().orElseThrow(); }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }
}

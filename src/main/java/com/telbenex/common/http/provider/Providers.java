/*
 * Wraps providers so that their value is computed once and then reused.
 */
package com.telbenex.common.http.provider;

/**
 * Provider helpers.
 */
public final class Providers {

    private Providers() {
    }

    /** A provider that asks the given one once, on the first get(), and keeps the value. */
    public static <T> Provider<T> lazy(final Provider<T> provider) {
        return new Provider<T>() {
            // volatile, so threads that read without the lock see a value set under it in full.
            private volatile T value;

            @Override
            public T get() {
                // Double-checked: only the first callers take the lock. A null returned by the
                // provider is not kept, so the provider is asked again on the next get.
                if (value == null) {
                    synchronized (this) {
                        if (value == null) {
                            value = provider.get();
                        }
                    }
                }
                return value;
            }
        };
    }
}

package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Caches the first value from the wrapped provider, calling it under a lock at most once once it
 * succeeds.
 */
public final class DoubleCheckProvider<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  /**
   * Volatile so the unlocked read in get() sees a fully published value.
   */
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheckProvider(Provider<T> provider) {
    this.provider = provider;
  }

  /** Returns an {@link Provider} that implements double check lock. */
  public static <P extends Provider<T>, T> Provider<T> of(P provider) {
    Preconditions.checkNotNull(provider);
    // Providers that are already double-checked are returned as they are.
    if (provider instanceof DoubleCheckProvider) {
      return provider;
    }
    return new DoubleCheckProvider<T>(provider);
  }

  /**
   * Returns value2 unless value1 was already set to a different object.
   */
  public static Object checkSameResult(Object value1, Object value2) {
    boolean v1initialized = value1 != UNINITIALIZED;
    if (v1initialized && value1 != value2) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + value1
              + " & "
              + value2
              + ". This is likely due to a circular dependency.");
    }
    return value2;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override public T get() {
    // Fast path without locking. The value is read again under the lock because another thread may
    // have set it meanwhile.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // provider.get() may call back into this get() on the same thread, since the lock is
          // reentrant. A differing second result is rejected here.
          instance = checkSameResult(instance, result);

          /* The value is cached now, so the provider is dropped. */
          provider = null;
        }
      }
    }
    return (T) result;
  }
}

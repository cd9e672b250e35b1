/*
 * Holds a coroutine context alongside a fixed array of values that are written once in order and
 * then replayed from the start.
 */
package kotlinx.coroutines.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fixed-size slots: append(Object) fills them in order, and start() rewinds so take() reads them
 * back in that order. Going past the size throws.
 */
final class ThreadState
{
  private final CoroutineContext context;
  private Object[] values;
  /**
   * One cursor serves both append and take, so start() must come between the last append and the
   * first take; for size 3, three appends leave it at 3 and start() sets it back to 0.
   */
  private int index;
  
  public ThreadState(CoroutineContext context, int size)
  {
    Intrinsics.checkParameterIsNotNull(context, "context");
    this.context = context;
    this.values = new Object[size];
  }
  
  public final CoroutineContext getContext()
  {
    return this.context;
  }
  
  public final void append(Object value)
  {
    this.values[this.index++] = value;
  }
  
  public final void start()
  {
    this.index = 0;
  }
  
  public final Object take()
  {
    return this.values[this.index++];
  }
}

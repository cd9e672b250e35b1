package kotlinx.coroutines.z1;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fixed-size slots: a(Object) fills them in order, and b() rewinds so c() reads them back in that
 * order. Going past the size throws.
 */
final class u
{
  private final CoroutineContext c;
  private Object[] a;
  private int b;
  
  public u(CoroutineContext context, int size)
  {
    Intrinsics.checkParameterIsNotNull(context, "context");
    this.c = context;
    this.a = new Object[size];
  }
  
  public final CoroutineContext a()
  {
    return this.c;
  }
  
  public final void a(Object value)
  {
    this.a[this.b++] = value;
  }
  
  public final void b()
  {
    this.b = 0;
  }
  
  public final Object c()
  {
    return this.a[this.b++];
  }
}

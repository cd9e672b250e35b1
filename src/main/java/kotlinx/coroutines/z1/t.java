package kotlinx.coroutines.z1;

/**
 * A heap node stores its owning heap and its current slot index.
 */
public abstract interface t
{
  public abstract void a(s<?> heap);
  
  public abstract s<?> d();
  
  public abstract void a(int index);
  
  public abstract int e();
}

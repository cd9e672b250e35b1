/*
 * Implemented by heap elements. ThreadSafeHeap writes the owner and slot on insert, swap and
 * removal, and reads them back in remove(node).
 */
package kotlinx.coroutines.internal;

/**
 * A heap node stores its owning heap and its current slot index.
 */
public abstract interface ThreadSafeHeapNode
{
  public abstract void setHeap(ThreadSafeHeap<?> heap);
  
  public abstract ThreadSafeHeap<?> getHeap();
  
  public abstract void setIndex(int index);
  
  public abstract int getIndex();
}

package kotlinx.coroutines.z1;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.h0;

/**
 * Binary min-heap kept in an array. Each node records its owning heap and its own slot, so a node
 * can be removed by reference without a search.
 */
public class s<T extends t & Comparable<? super T>>
{
  /**
   * Allocated on first insert. Slots at or past the size are always null.
   */
  private T[] a;
  private volatile int _size = 0;

  // swaps two nodes and updates their stored indexes
  private final void a(int first, int second)
  {
    T[] array = a;
    if (array == null) {
      Intrinsics.throwNpe();
    }
    T secondNode = array[second];
    if (secondNode == null) {
      Intrinsics.throwNpe();
    }
    T firstNode = array[first];
    if (firstNode == null) {
      Intrinsics.throwNpe();
    }
    array[first] = secondNode;
    array[second] = firstNode;
    // Both stored indexes must follow the swap, because b(node) trusts node.e() to name its slot.
    secondNode.a(first);
    firstNode.a(second);
  }

  private final void b(int size)
  {
    this._size = size;
  }

  // moves the node at the index down until the heap order holds
  private final void c(int index)
  {
    while (true)
    {
      // Children of slot i are 2i+1 and 2i+2; for example, slot 1 has children 3 and 4.
      int child = index * 2 + 1;
      if (child >= b()) {
        return;
      }
      T[] array = a;
      if (array == null) {
        Intrinsics.throwNpe();
      }
      // Taking the smaller child keeps the node that moves up no greater than its sibling.
      if (child + 1 < b())
      {
        T right = array[child + 1];
        if (right == null) {
          Intrinsics.throwNpe();
        }
        T left = array[child];
        if (left == null) {
          Intrinsics.throwNpe();
        }
        if (right.compareTo(left) < 0) {
          child++;
        }
      }
      T current = array[index];
      if (current == null) {
        Intrinsics.throwNpe();
      }
      T smallest = array[child];
      if (smallest == null) {
        Intrinsics.throwNpe();
      }
      if (current.compareTo(smallest) <= 0) {
        return;
      }
      a(index, child);
      index = child;
    }
  }

  // moves the node at the index up until the heap order holds
  private final void d(int index)
  {
    while (index > 0)
    {
      T[] array = a;
      if (array == null) {
        Intrinsics.throwNpe();
      }
      // For example, slots 5 and 6 both have parent 2.
      int parent = (index - 1) / 2;
      T parentNode = array[parent];
      if (parentNode == null) {
        Intrinsics.throwNpe();
      }
      T node = array[index];
      if (node == null) {
        Intrinsics.throwNpe();
      }
      if (parentNode.compareTo(node) <= 0) {
        return;
      }
      a(index, parent);
      index = parent;
    }
  }

  /**
   * Returns an array with room for one more node. It starts at 4 and doubles when full: 4, then 8,
   * then 16.
   */
  private final T[] f()
  {
    t[] array = a;
    if (array == null)
    {
      array = new t[4];
      a = (T[]) array;
    }
    else if (b() >= array.length)
    {
      Object[] copy = Arrays.copyOf(array, b() * 2);
      Intrinsics.checkExpressionValueIsNotNull(copy, "java.util.Arrays.copyOf(this, newSize)");
      array = (t[]) copy;
      a = (T[]) array;
    }
    return (T[]) array;
  }

  /**
   * Returns the minimum without a size check. This still yields null when empty, because removed
   * slots are nulled.
   */
  public final T a()
  {
    T[] array = a;
    if (array != null) {
      return array[0];
    }
    return null;
  }

  /**
   * The index must be below the size. The last node fills the hole, then moves up or down as
   * needed.
   */
  public final T a(int index)
  {
    if (h0.a() && !(b() > 0)) {
      throw new AssertionError();
    }
    T[] array = a;
    if (array == null) {
      Intrinsics.throwNpe();
    }
    // Shrinking first makes b() name the last slot, which receives the removed node.
    b(b() - 1);
    if (index < b())
    {
      a(index, b());
      int parent = (index - 1) / 2;
      if (index > 0)
      {
        T node = array[index];
        if (node == null) {
          Intrinsics.throwNpe();
        }
        T parentNode = array[parent];
        if (parentNode == null) {
          Intrinsics.throwNpe();
        }
        // A moved node smaller than its parent can only need to go up; otherwise it can only need
        // to go down.
        if (node.compareTo(parentNode) < 0)
        {
          a(index, parent);
          d(parent);
        }
        else
        {
          c(index);
        }
      }
      else
      {
        c(index);
      }
    }
    T result = array[b()];
    if (result == null) {
      Intrinsics.throwNpe();
    }
    if (h0.a() && result.d() != this) {
      throw new AssertionError();
    }
    // Clearing the owner makes a later b(node) return false instead of removing twice.
    result.a(null);
    result.a(-1);
    array[b()] = null;
    return result;
  }

  /**
   * Not synchronized. The node must have no owner when it is added.
   */
  public final void a(T node)
  {
    Intrinsics.checkParameterIsNotNull(node, "node");
    if (h0.a() && node.d() != null) {
      throw new AssertionError();
    }
    node.a(this);
    T[] array = f();
    int index = b();
    b(index + 1);
    array[index] = node;
    node.a(index);
    d(index);
  }

  public final int b()
  {
    return this._size;
  }

  /**
   * Returns false when the node has no owning heap.
   */
  public final boolean b(T node)
  {
    Intrinsics.checkParameterIsNotNull(node, "node");
    synchronized (this)
    {
      if (node.d() == null) {
        return false;
      }
      int index = node.e();
      if (h0.a() && !(index >= 0)) {
        throw new AssertionError();
      }
      a(index);
      return true;
    }
  }

  public final boolean c()
  {
    return b() == 0;
  }

  public final T d()
  {
    synchronized (this)
    {
      T first = a();
      return first;
    }
  }

  /**
   * Removes and returns the minimum, or null when empty.
   */
  public final T e()
  {
    synchronized (this)
    {
      T first;
      if (b() > 0) {
        first = a(0);
      } else {
        first = null;
      }
      return first;
    }
  }
}

/*
 * Keeps nodes ordered by compareTo in an array-backed binary heap, so the smallest can be read or
 * taken first, and lets any node be removed directly through the slot index it carries. addImpl
 * appends a node and sifts it up. removeAtImpl moves the last node into the hole and sifts it up
 * or down. swap keeps every node's stored index equal to its slot. peek, remove and
 * removeFirstOrNull take the heap's lock, while the Impl methods take none and rely on the caller
 * for exclusion.
 */
package kotlinx.coroutines.internal;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.DebugKt;

/**
 * Binary min-heap kept in an array. Each node records its owning heap and its own slot, so a node
 * can be removed by reference without a search.
 */
public class ThreadSafeHeap<T extends ThreadSafeHeapNode & Comparable<? super T>>
{
  /**
   * Allocated on first insert. Slots at or past the size are always null.
   */
  private T[] nodes;
  /**
   * Occupied slots are exactly 0 to _size-1. The field is volatile so that getSize and isEmpty,
   * which take no lock, see the latest write.
   */
  private volatile int _size = 0;

  // swaps two nodes and updates their stored indexes
  private final void swap(int first, int second)
  {
    T[] array = nodes;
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
    // Both stored indexes must follow the swap, because remove(node) trusts node.getIndex() to name
    // its slot.
    secondNode.setIndex(first);
    firstNode.setIndex(second);
  }

  private final void setSize(int size)
  {
    this._size = size;
  }

  // moves the node at the index down until the heap order holds
  private final void siftDownFrom(int index)
  {
    while (true)
    {
      // Children of slot i are 2i+1 and 2i+2; for example, slot 1 has children 3 and 4.
      int child = index * 2 + 1;
      // No left child means the node is a leaf, so the order already holds below it; with size 5,
      // slot 2 would have child 5 and stops here.
      if (child >= getSize()) {
        return;
      }
      T[] array = nodes;
      if (array == null) {
        Intrinsics.throwNpe();
      }
      // Taking the smaller child keeps the node that moves up no greater than its sibling.
      if (child + 1 < getSize())
      {
        T right = array[child + 1];
        if (right == null) {
          Intrinsics.throwNpe();
        }
        T left = array[child];
        if (left == null) {
          Intrinsics.throwNpe();
        }
        // On a tie the left child is kept.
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
      // Stopping on equal keeps equal nodes from swapping, so the loop ends at the first slot
      // where the node is no greater than its smaller child.
      if (current.compareTo(smallest) <= 0) {
        return;
      }
      swap(index, child);
      index = child;
    }
  }

  // moves the node at the index up until the heap order holds
  private final void siftUpFrom(int index)
  {
    while (index > 0)
    {
      T[] array = nodes;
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
      // Equal keys stop the climb, so a node added equal to its parent stays below it.
      if (parentNode.compareTo(node) <= 0) {
        return;
      }
      swap(index, parent);
      index = parent;
    }
  }

  /**
   * Returns an array with room for one more node. It starts at 4 and doubles when full: 4, then 8,
   * then 16.
   */
  private final T[] realloc()
  {
    ThreadSafeHeapNode[] array = nodes;
    if (array == null)
    {
      array = new ThreadSafeHeapNode[4];
      nodes = (T[]) array;
    }
    else if (getSize() >= array.length)
    {
      // Reached with the size equal to the length, so the array doubles: a full array of 8 becomes
      // 16, with the old nodes in slots 0 to 7 and nulls above.
      Object[] copy = Arrays.copyOf(array, getSize() * 2);
      Intrinsics.checkExpressionValueIsNotNull(copy, "java.util.Arrays.copyOf(this, newSize)");
      array = (ThreadSafeHeapNode[]) copy;
      nodes = (T[]) array;
    }
    return (T[]) array;
  }

  /**
   * Returns the minimum without a size check. This still yields null when empty, because removed
   * slots are nulled.
   */
  public final T firstImpl()
  {
    T[] array = nodes;
    if (array != null) {
      return array[0];
    }
    return null;
  }

  /**
   * The index must be below the size. The last node fills the hole, then moves up or down as
   * needed.
   */
  public final T removeAtImpl(int index)
  {
    // Checked only when assertions are enabled, so the caller must already know the heap is not
    // empty.
    if (DebugKt.getASSERTIONS_ENABLED() && !(getSize() > 0)) {
      throw new AssertionError();
    }
    T[] array = nodes;
    if (array == null) {
      Intrinsics.throwNpe();
    }
    // Shrinking first makes getSize() name the last slot, which receives the removed node.
    setSize(getSize() - 1);
    // When the removed node was the last one, index equals the new size and no node has to move;
    // for example, removing slot 4 of 5.
    if (index < getSize())
    {
      swap(index, getSize());
      // For index 0 this gives 0, but the parent is only used when index > 0.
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
          // The parent is known to be larger, so one swap is done here and the climb goes on from
          // the parent's slot.
          swap(index, parent);
          siftUpFrom(parent);
        }
        else
        {
          siftDownFrom(index);
        }
      }
      else
      {
        // The root has no parent, so it can only need to go down.
        siftDownFrom(index);
      }
    }
    // After the swap, the removed node sits in the old last slot, which getSize() now names.
    T result = array[getSize()];
    if (result == null) {
      Intrinsics.throwNpe();
    }
    if (DebugKt.getASSERTIONS_ENABLED() && result.getHeap() != this) {
      throw new AssertionError();
    }
    // Clearing the owner makes a later remove(node) return false instead of removing twice.
    result.setHeap(null);
    result.setIndex(-1);
    // Keeps the rule that slots past the size are null, which firstImpl depends on, and drops the
    // heap's reference to the removed node.
    array[getSize()] = null;
    return result;
  }

  /**
   * Not synchronized. The node must have no owner when it is added.
   */
  public final void addImpl(T node)
  {
    Intrinsics.checkParameterIsNotNull(node, "node");
    if (DebugKt.getASSERTIONS_ENABLED() && node.getHeap() != null) {
      throw new AssertionError();
    }
    // The owner is set before the node is placed; remove(node) uses it to tell a queued node from
    // a free one.
    node.setHeap(this);
    T[] array = realloc();
    int index = getSize();
    setSize(index + 1);
    array[index] = node;
    // Set here because siftUpFrom only updates the index when the node actually moves.
    node.setIndex(index);
    siftUpFrom(index);
  }

  public final int getSize()
  {
    return this._size;
  }

  /**
   * Returns false when the node has no owning heap.
   */
  public final boolean remove(T node)
  {
    Intrinsics.checkParameterIsNotNull(node, "node");
    // The owner check and the removal share one lock, so two callers cannot both see an owner and
    // remove the same node.
    synchronized (this)
    {
      if (node.getHeap() == null) {
        return false;
      }
      // The stored index names the node's slot directly, so removal costs a sift rather than a
      // search.
      int index = node.getIndex();
      if (DebugKt.getASSERTIONS_ENABLED() && !(index >= 0)) {
        throw new AssertionError();
      }
      removeAtImpl(index);
      return true;
    }
  }

  public final boolean isEmpty()
  {
    return getSize() == 0;
  }

  public final T peek()
  {
    // Read under the lock so it does not see the array in the middle of a sift.
    synchronized (this)
    {
      return firstImpl();
    }
  }

  /**
   * Removes and returns the minimum, or null when empty.
   */
  public final T removeFirstOrNull()
  {
    synchronized (this)
    {
      T first;
      // The size test and the removal run under one lock, so the heap cannot empty in between.
      if (getSize() > 0) {
        first = removeAtImpl(0);
      } else {
        first = null;
      }
      return first;
    }
  }
}

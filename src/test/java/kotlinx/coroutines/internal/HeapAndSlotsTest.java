/*
 * Exercises two internal structures: ThreadSafeHeap, filled through addImpl with Node entries, and
 * ThreadState, a fixed-size slot store that is filled with append and read back with take after
 * start. The heap tests require removal to give ascending values and end empty, and the slot test
 * checks capacity and order.
 */
package kotlinx.coroutines.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;

public class HeapAndSlotsTest {

    /**
     * Ordered by value alone, and equals is not overridden, so two Nodes with the same value stay
     * distinct.
     */
    static final class Node implements ThreadSafeHeapNode, Comparable<Node> {
        final int value;
        ThreadSafeHeap<?> heap;
        int index = -1;

        Node(int value) { this.value = value; }
        public void setHeap(ThreadSafeHeap<?> heap) { this.heap = heap; }
        public ThreadSafeHeap<?> getHeap() { return heap; }
        public void setIndex(int index) { this.index = index; }
        public int getIndex() { return index; }
        public int compareTo(Node other) { return Integer.compare(value, other.value); }
    }

    private static ThreadSafeHeap<Node> heapOf(Node... nodes) {
        ThreadSafeHeap<Node> heap = new ThreadSafeHeap<>();
        for (Node node : nodes) {
            heap.addImpl(node);
        }
        return heap;
    }

    /**
     * Polls one node per expected value, then requires one more poll to give null and the heap to
     * report empty, so any extra node fails the check.
     */
    private static void assertPolls(ThreadSafeHeap<Node> heap, int... values) {
        for (int value : values) {
            assertEquals(value, heap.removeFirstOrNull().value);
        }
        assertNull(heap.removeFirstOrNull());
        assertTrue(heap.isEmpty());
    }

    @Test
    public void heapGrowsPastFourAndGivesSmallestFirst() {
        // Seven unsorted values go in; peek must show 1 without removing it, because assertPolls
        // still expects 1 first.
        ThreadSafeHeap<Node> heap = heapOf(new Node(5), new Node(3), new Node(8), new Node(1), new Node(9), new Node(2), new Node(7));
        assertEquals(1, heap.peek().value);
        assertPolls(heap, 1, 2, 3, 5, 7, 8, 9);
    }

    @Test
    public void heapRemovesNodeByReferenceOnlyOnce() {
        // Removing 11 moves the last node, 4, into its slot and up past 10.
        Node eleven = new Node(11);
        ThreadSafeHeap<Node> heap = heapOf(new Node(1), new Node(10), new Node(2), eleven, new Node(12), new Node(3), new Node(4));
        assertTrue(heap.remove(eleven));
        assertFalse(heap.remove(eleven));
        // A node that was never added is not found, even with a value that falls between others.
        assertFalse(heap.remove(new Node(6)));
        assertPolls(heap, 1, 2, 3, 4, 10, 12);
    }

    @Test
    public void slotsGiveValuesBackInOrderAndRefuseOneTooMany() {
        // The second argument fixes the slot count: two appends fit, and the third overflows the
        // array instead of growing it.
        ThreadState slots = new ThreadState(EmptyCoroutineContext.INSTANCE, 2);
        slots.append("first");
        slots.append("second");
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> slots.append("third"));
        // take is used only after start, and it returns values in the order they were appended.
        slots.start();
        assertEquals("first", slots.take());
        assertEquals("second", slots.take());
    }
}

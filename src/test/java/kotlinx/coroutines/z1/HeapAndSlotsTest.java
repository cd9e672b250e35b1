package kotlinx.coroutines.z1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;

public class HeapAndSlotsTest {

    static final class Node implements t, Comparable<Node> {
        final int value;
        s<?> heap;
        int index = -1;

        Node(int value) { this.value = value; }
        public void a(s<?> heap) { this.heap = heap; }
        public s<?> d() { return heap; }
        public void a(int index) { this.index = index; }
        public int e() { return index; }
        public int compareTo(Node other) { return Integer.compare(value, other.value); }
    }

    private static s<Node> heapOf(Node... nodes) {
        s<Node> heap = new s<>();
        for (Node node : nodes) {
            heap.a(node);
        }
        return heap;
    }

    private static void assertPolls(s<Node> heap, int... values) {
        for (int value : values) {
            assertEquals(value, heap.e().value);
        }
        assertNull(heap.e());
        assertTrue(heap.c());
    }

    @Test
    public void heapGrowsPastFourAndGivesSmallestFirst() {
        s<Node> heap = heapOf(new Node(5), new Node(3), new Node(8), new Node(1), new Node(9), new Node(2), new Node(7));
        assertEquals(1, heap.d().value);
        assertPolls(heap, 1, 2, 3, 5, 7, 8, 9);
    }

    @Test
    public void heapRemovesNodeByReferenceOnlyOnce() {
        // Removing 11 moves the last node, 4, into its slot and up past 10.
        Node eleven = new Node(11);
        s<Node> heap = heapOf(new Node(1), new Node(10), new Node(2), eleven, new Node(12), new Node(3), new Node(4));
        assertTrue(heap.b(eleven));
        assertFalse(heap.b(eleven));
        assertFalse(heap.b(new Node(6)));
        assertPolls(heap, 1, 2, 3, 4, 10, 12);
    }

    @Test
    public void slotsGiveValuesBackInOrderAndRefuseOneTooMany() {
        u slots = new u(EmptyCoroutineContext.INSTANCE, 2);
        slots.a("first");
        slots.a("second");
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> slots.a("third"));
        slots.b();
        assertEquals("first", slots.c());
        assertEquals("second", slots.c());
    }
}

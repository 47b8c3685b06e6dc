/**
 * A list of objects kept in a growing array.
 */
public class CommandStore {

	private Object[] elements;
	private int count;
	private int growBy;

	public CommandStore(int initialCapacity, int growBy) {
		elements = new Object[initialCapacity];
		this.growBy = growBy;
	}

	public void add(Object o) {
		if (count == elements.length) {
			// A full array grows by growBy slots; e.g. capacity 2 and growBy 2 give 4 slots on the
			// third add.
			Object[] bigger = new Object[elements.length + growBy];
			System.arraycopy(elements, 0, bigger, 0, count);
			elements = bigger;
		}
		elements[count++] = o;
	}

	public Object get(int index) {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return elements[index];
	}

	/**
	 * Removes the element at index and shifts the rest down; returns it.
	 */
	public Object remove(int index) {
		Object o = get(index);
		// Shifts the count - index - 1 elements after index left by one.
		System.arraycopy(elements, index + 1, elements, index, count - index - 1);
		// Clears the freed last slot so the array keeps no reference to the removed object.
		elements[--count] = null;
		return o;
	}

	public int size() {
		return count;
	}

	public int indexOf(Object o) {
		for (int i = 0; i < count; i++) {
			// Matches by equals, or a null element when o is null.
			if (o == null ? elements[i] == null : o.equals(elements[i])) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(Object o) {
		return indexOf(o) != -1;
	}

	/**
	 * Copies the elements into target, which must hold size() of them, and returns it.
	 */
	public Object[] toArray(Object[] target) {
		System.arraycopy(elements, 0, target, 0, count);
		return target;
	}
}

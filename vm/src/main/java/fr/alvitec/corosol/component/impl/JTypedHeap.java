/*
 * Wraps another JHeap and records, for each index written, a one-letter tag naming the type of the
 * value stored there, so the contents can later be copied value by value into a heap whose value
 * sizes may differ. Reads, size queries and configuration pass straight to the wrapped heap; only
 * the write methods add to the tag map. copyTo walks the indices in order, reading each tagged
 * value, writing it to the destination and advancing each side by its own heap's size for that
 * type. replace uses copyTo to pull another typed heap's contents into this one.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.util.Map;
import java.util.TreeMap;

/**
 * A typed heap
 */
public class JTypedHeap implements JHeap {
	private JHeap heap;
	/**
	 * Maps an Integer index to the tag of the last value written there; the TreeMap keeps keys
	 * sorted, and entries are only added or overwritten, never removed.
	 */
	private Map map;

	/**
	 * Tag for references; primitives use one-letter descriptors such as "I" or "J".
	 */
	private static final String REFERENCE = "Ref";

	public JTypedHeap() {
		this(new DefaultJHeap());
	}

	public JTypedHeap(JHeap heap) {
		this.heap = heap;
		this.map = new TreeMap();
	}

	public Class getComponentClass() {
		return heap.getComponentClass();
	}

	public void configure(JVirtualMachine jvm) {
		heap.configure(jvm);
	}

	public void replace(JVMComponent component) {
		// Replacing with itself or its own wrapped heap does nothing; any other component must be
		// a JTypedHeap, whose tags are needed to copy its contents here, or
		// IllegalArgumentException is thrown.
		if (component == this || component == heap) {
			return;
		} else if (!(component instanceof JTypedHeap) ) {
			throw new IllegalArgumentException();
		}
		JTypedHeap srcHeap = (JTypedHeap) component;
		
		srcHeap.copyTo(this);
	}
	
	public byte readByte(int index) {
		return heap.readByte(index);
	}

	public boolean readBoolean(int index) {
		return heap.readBoolean(index);
	}

	public short readShort(int index) {
		return heap.readShort(index);
	}

	public char readChar(int index) {
		return heap.readChar(index);
	}

	public int readInt(int index) {
		return heap.readInt(index);
	}

	public float readFloat(int index) {
		return heap.readFloat(index);
	}

	public long readLong(int index) {
		return heap.readLong(index);
	}

	public double readDouble(int index) {
		return heap.readDouble(index);
	}

	public JHeapObject readReference(int index) {
		return heap.readReference(index);
	}

	public void writeByte(int index, byte value) {
		heap.writeByte(index, value);
		// Only the start index is tagged, so the later bytes of a multi-byte value stay untagged.
		map.put(new Integer(index), "B");
	}

	public void writeBoolean(int index, boolean value) {
		heap.writeBoolean(index, value);
		map.put(new Integer(index), "Z");
	}

	public void writeChar(int index, char value) {
		heap.writeChar(index, value);
		map.put(new Integer(index), "C");
	}

	public void writeShort(int index, short value) {
		heap.writeShort(index, value);
		map.put(new Integer(index), "S");
	}

	public void writeInt(int index, int value) {
		heap.writeInt(index, value);
		map.put(new Integer(index), "I");
	}

	public void writeFloat(int index, float value) {
		heap.writeFloat(index, value);
		map.put(new Integer(index), "F");
	}

	public void writeLong(int index, long value) {
		heap.writeLong(index, value);
		map.put(new Integer(index), "J");
	}

	public void writeDouble(int index, double value) {
		heap.writeDouble(index, value);
		map.put(new Integer(index), "D");
	}

	public void writeReference(int index, JHeapObject object) {
		heap.writeReference(index, object);
		map.put(new Integer(index), JTypedHeap.REFERENCE);
	}

	public int size() {
		return heap.size();
	}

	public int sizeof(JClass type) {
		return heap.sizeof(type);
	}

	public void copyTo(JHeap destHeap) {
		copyTo(destHeap, 0, 0);
	}
	
	/**
	 * Source positions run from index up to the wrapped heap's size; index moves by this heap's
	 * sizeof and destIndex by destHeap's sizeof. If this heap sizes int as 4 and destHeap sizes
	 * int and long as 8, an int at 0 and a long at 4 are written at 0 and 8.
	 */
	public void copyTo(JHeap destHeap, int index, int destIndex) {
		int len = size();
		while (index < len) {
			Integer key = new Integer(index);
			String tag = (String) map.get(key);

			// Tags are compared by identity, which matches because the map holds the same string
			// literals and Java interns them.
			if (tag == "Z") {
				boolean booleanValue = readBoolean(index);
				destHeap.writeBoolean(destIndex, booleanValue);

				index += sizeof(JPrimitiveClass.BOOLEAN);
				destIndex += destHeap.sizeof(JPrimitiveClass.BOOLEAN);
			} else if (tag == "B") {
				byte byteValue = readByte(index);
				destHeap.writeByte(destIndex, byteValue);
				
				index += sizeof(JPrimitiveClass.BYTE);
				destIndex += destHeap.sizeof(JPrimitiveClass.BYTE);
			} else if (tag == "C") {
				char charValue = readChar(index);
				destHeap.writeChar(destIndex, charValue);
				
				index += sizeof(JPrimitiveClass.CHAR);
				destIndex += destHeap.sizeof(JPrimitiveClass.CHAR);
			} else if (tag == "D") {
				double doubleValue = readDouble(index);
				destHeap.writeDouble(destIndex, doubleValue);
				
				index += sizeof(JPrimitiveClass.DOUBLE);				
				destIndex += destHeap.sizeof(JPrimitiveClass.DOUBLE);				
			} else if (tag == "F") {
				float floatValue = readFloat(index);
				destHeap.writeFloat(destIndex, floatValue);
				
				index += sizeof(JPrimitiveClass.FLOAT);				
				destIndex += destHeap.sizeof(JPrimitiveClass.FLOAT);				
			} else if (tag == "I") {
				int intValue = readInt(index);
				destHeap.writeInt(destIndex, intValue);
				
				index += sizeof(JPrimitiveClass.INT);				
				destIndex += destHeap.sizeof(JPrimitiveClass.INT);				
			} else if (tag == "J") {
				long longValue = readLong(index);
				destHeap.writeLong(destIndex, longValue);
				
				index += sizeof(JPrimitiveClass.LONG);				
				destIndex += destHeap.sizeof(JPrimitiveClass.LONG);				
			} else if (tag == JTypedHeap.REFERENCE) {
				JHeapObject object = readReference(index);
				destHeap.writeReference(destIndex, object);
				
				// A reference's size is taken as sizeof(null) on each heap.
				index += sizeof(null);				
				destIndex += destHeap.sizeof(null);				
			} else if (tag == "S") {
				short shortValue = readShort(index);
				destHeap.writeShort(destIndex, shortValue);
				
				index += sizeof(JPrimitiveClass.SHORT);				
				destIndex += destHeap.sizeof(JPrimitiveClass.SHORT);				
			} else {
				index++;
				destIndex++;
			}
		}
	}

	public JReferenceManager getReferenceManager() {
		return heap.getReferenceManager();
	}
}

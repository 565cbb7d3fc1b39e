package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.repository.JImplementationRepository;

/**
 * Cette classe est l'implémentation par défaut du tas mémoire de la
 * machine virtuelle. Un tas de taille fixe est alloué par la machine
 * virtuelle. Ce tas sert à l'écriture et à la lecture en mémoire des
 * valeurs primitives et des références. La lecture et l'écriture de
 * références est déléguée à l'objet
 * {@link fr.alvitec.corosol.component.JReferenceManager JReferenceManager}
 * de la machine virtuelle.
 * 
 */
public class DefaultJHeap implements JHeap {
	/**
	 * Le contenu de la mémoire.
	 */
	private byte[] memory;
	
	/**
	 * Le gestionnaire de références.
	 */
	private JReferenceManager referenceManager;
	
	/**
	 * Constructeur de la classe. Alloue un tas dont la taille en bytes
	 * est donnée par la propriété <code>corosol.heapSize</code>.
	 */
	public DefaultJHeap() {
    // The heap size property must hold a decimal integer. Otherwise parseInt throws
    // NumberFormatException, and a missing property fails as well.
    JImplementationRepository rep = JImplementationRepository.getInstance();
    int size = Integer.parseInt(rep.getCorosolProperty("corosol.heapSize"));
    this.memory = new byte[size];
	}
  

  /**
   * Constructeur de la classe. Alloue un tas de taille
   * <code>size</code> bytes.
   * 
   * @param size la taille du tas.
   */
  public DefaultJHeap(int size) {
    this.memory = new byte[size];
  }
  

	public Class getComponentClass() {
		return JHeap.class;
	}

	/**
	 * Reference reads, writes and sizes are delegated to the manager, so configure must run before
	 * any reference access or sizeof of a non-primitive type.
	 */
	public void configure(JVirtualMachine jvm) {
		this.referenceManager =
        (JReferenceManager) jvm.getComponent(JReferenceManager.class);
	}

	/**
	 * Moves every allocated object from the heap being replaced into this one through the VM's
	 * allocator. Replacing a heap with itself does nothing. A non-heap component is rejected.
	 */
	public void replace(JVMComponent component) {
		if (! (component instanceof JHeap)) {
			throw new IllegalArgumentException();
		}
		if (component == this) {
			return;
		}
		JHeap oldHeap = (JHeap) component;
		JVirtualMachine jvm = Corosol.getVirtualMachine();
		JHeapAllocator allocator =
      (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);
		allocator.moveAllocatables(oldHeap, this);
	}

	public byte readByte(int index) {
		return memory[index];
	}

	/**
	 * Only the exact byte value 1 reads as true, matching what writeBoolean stores.
	 */
	public boolean readBoolean(int index) {
		return memory[index] == 1;
	}

	/**
	 * Multi-byte values are big-endian. For example, bytes 0x12 0x34 read as 0x1234. The low byte
	 * is masked so its sign does not spread into the high bits. Out-of-range indexes throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public short readShort(int index) {
		return (short)((memory[index] << 8) | (memory[index + 1] & 0xFF));
	}

	/**
	 * The sign extension from the high byte is cut off by the char cast, so 0xFF 0xFF reads as
	 * 65535.
	 */
	public char readChar(int index) {
		return (char)((memory[index] << 8) | (memory[index + 1] & 0xFF));
	}

	public int readInt(int index) {
		int b1 = (memory[index + 0] & 0xFF) << 24;
		int b2 = (memory[index + 1] & 0xFF) << 16;
		int b3 = (memory[index + 2] & 0xFF) << 8;
		int b4 = (memory[index + 3] & 0xFF);
		return b1 | b2 | b3 | b4;
	}

	public float readFloat(int index) {
		int intBits = readInt(index);
		return Float.intBitsToFloat(intBits);
	}

	/**
	 * Each byte is widened to long before shifting. A shift of an int by 56 would wrap the shift
	 * distance modulo 32.
	 */
	public long readLong(int index) {
		long b1 = (long)(memory[index + 0] & 0xFF) << 56;
		long b2 = (long)(memory[index + 1] & 0xFF) << 48;
		long b3 = (long)(memory[index + 2] & 0xFF) << 40;
		long b4 = (long)(memory[index + 3] & 0xFF) << 32;
		long b5 = (long)(memory[index + 4] & 0xFF) << 24;
		long b6 = (long)(memory[index + 5] & 0xFF) << 16;
		long b7 = (long)(memory[index + 6] & 0xFF) << 8;
		long b8 = (long)(memory[index + 7] & 0xFF);
		return b1 | b2 | b3 | b4 | b5 | b6 | b7 | b8;
	}

	public double readDouble(int index) {
		long longBits = readLong(index);
		return Double.longBitsToDouble(longBits);
	}

	public JHeapObject readReference(int index) {
		return referenceManager.readReference(this, index);
	}

	public void writeByte(int index, byte value) {
		memory[index] = value;
	}

	public void writeBoolean(int index, boolean value) {
		memory[index] = (byte)(value ? 1 : 0);
	}

	public void writeChar(int index, char value) {
		memory[index + 0] = (byte)((value >> 8) & 0xFF);
		memory[index + 1] = (byte)(value & 0xFF);
	}

	public void writeShort(int index, short value) {
		memory[index + 0] = (byte)((value >> 8) & 0xFF);
		memory[index + 1] = (byte)(value & 0xFF);
	}

	public void writeInt(int index, int value) {
		memory[index + 0] = (byte)((value >> 24) & 0xFF);
		memory[index + 1] = (byte)((value >> 16) & 0xFF);
		memory[index + 2] = (byte)((value >> 8) & 0xFF);
		memory[index + 3] = (byte)(value & 0xFF);
	}

	/**
	 * floatToIntBits collapses every NaN to one canonical pattern, so NaN payloads are not
	 * preserved. The same holds for writeDouble.
	 */
	public void writeFloat(int index, float value) {
		int intBits = Float.floatToIntBits(value);
		writeInt(index, intBits);
	}

	public void writeLong(int index, long value) {
		memory[index + 0] = (byte)((value >> 56) & 0xFF);
		memory[index + 1] = (byte)((value >> 48) & 0xFF);
		memory[index + 2] = (byte)((value >> 40) & 0xFF);
		memory[index + 3] = (byte)((value >> 32) & 0xFF);
		memory[index + 4] = (byte)((value >> 24) & 0xFF);
		memory[index + 5] = (byte)((value >> 16) & 0xFF);
		memory[index + 6] = (byte)((value >> 8) & 0xFF);
		memory[index + 7] = (byte)(value & 0xFF);
	}

	public void writeDouble(int index, double value) {
		long longBits = Double.doubleToLongBits(value);
		writeLong(index, longBits);
	}

	public void writeReference(int index, JHeapObject object) {
		referenceManager.writeReference(this, index, object);
	}

	public int size() {
		return memory.length;
	}

	/**
	 * Primitive sizes follow the Java widths. Any other type, including null, takes the reference
	 * manager's reference size.
	 */
	public int sizeof(JClass type) {
		if (type == JPrimitiveClass.BOOLEAN) {
			return 1;
		} else if (type == JPrimitiveClass.BYTE) {
			return 1;
		} else if (type == JPrimitiveClass.CHAR) {
			return 2;
		} else if (type == JPrimitiveClass.DOUBLE) {
			return 8;
		} else if (type == JPrimitiveClass.FLOAT) {
			return 4;
		} else if (type == JPrimitiveClass.INT) {
			return 4;
		} else if (type == JPrimitiveClass.LONG) {
			return 8;
		} else if (type == JPrimitiveClass.SHORT) {
			return 2;
		} else if (type == null) {
			return referenceManager.sizeofReference(this);
		} else {
      return referenceManager.sizeofReference(this);
    }
	}
	
	/**
	 * Retourne le gestionnaire de références utilisé par ce tas.
	 * 
	 * @return le gestionnaire de références de ce tas.
	 */
	public JReferenceManager getReferenceManager() {
		return referenceManager;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Heap: ").append(size()).append(" bytes.");
		return buffer.toString();
	}
}

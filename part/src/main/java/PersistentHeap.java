/*
 * Implements the VM heap on a memory-mapped file named corosol.memory in the working directory, so
 * stored bytes stay on disk between runs. Primitive values are stored big-endian, most significant
 * byte first, at the given byte offset. Floats and doubles go through their int and long bit
 * patterns. References and their size are delegated to the JReferenceManager fetched in configure,
 * so configure must run before any reference access or reference sizeof. replace asks the VM's
 * heap allocator to move existing allocations from the old heap into this one.
 */
import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * An implementation of <code>JHeap</code> that stores all the data into
 * a file which will survive to a stop/restart.
 */
public class PersistentHeap implements JHeap {

    /**
     * The mapped byte buffer.
     */
    private MappedByteBuffer memory;
    /**
     * The reference manager.
     */
    private JReferenceManager referenceManager;
    /**
     * The name of the file.
     */
    private static final String NAME = "corosol.memory";

    /**
     * Create, throw <code>IOException</code>.
     * @param size The size of the heap (big!).
     * @throws IOException
     */
    public PersistentHeap(int size) throws IOException {
        // The file is opened read-write in the working directory and mapped from offset 0 for size
        // bytes. Mapping grows a shorter file and keeps existing bytes, which is what lets data
        // survive a restart. The mapping stays valid once the file is closed.
        RandomAccessFile file = new RandomAccessFile(NAME, "rw");
        // FileChannel.map rejects a negative size with IllegalArgumentException.
        memory = file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, size);
        file.close();
    }
    
    /** {@inheritDoc} */
    public Class getComponentClass() {
        return JHeap.class;
    }

    /** {@inheritDoc} */
    public void configure(JVirtualMachine virtualMachine) {
        // The manager is null until this runs.
        referenceManager = (JReferenceManager) virtualMachine.getComponent(JReferenceManager.class);
    }

    /** {@inheritDoc} */
    public void replace(JVMComponent source) {
        // A non-heap source is rejected, and replacing with itself moves nothing.
        if (!(source instanceof JHeap)) {
            throw new IllegalArgumentException();
        }
        if (source == this) {
            return;
        }
        JHeap heap = (JHeap) source;
        // The allocator comes from the global VM, not from the machine passed to configure.
        JHeapAllocator allocator = (JHeapAllocator) Corosol.getVirtualMachine().getComponent(JHeapAllocator.class);
        allocator.moveAllocatables(heap, this);
    }

    /* read data */
    
    /** {@inheritDoc} */    
    public byte readByte(int i) {
        // Absolute get leaves the buffer position alone; an offset outside 0 to capacity-1 throws
        // IndexOutOfBoundsException.
        return memory.get(i);
    }

    /** {@inheritDoc} */    
    public boolean readBoolean(int i) {
        // Only the byte value 1 reads as true; 0, 2 or any other value reads false.
        return memory.get(i) == 1;
    }

    /** {@inheritDoc} */    
    public short readShort(int i) {
        // The first byte is left signed because the short cast drops its sign-extended bits; the
        // second is masked so its sign cannot overwrite the high byte. E.g. bytes 0xFF, 0x80 give
        // 0xFFFFFF80, which casts to -128.
        return (short) ((memory.get(i) << 8) | (memory.get(i + 1) & 0xff));
    }

    /** {@inheritDoc} */    
    public char readChar(int i) {
        // The char cast keeps the low 16 bits; e.g. bytes 0x12, 0x34 give 0x1234.
        return (char) ((memory.get(i) << 8) | (memory.get(i + 1) & 0xff));
    }

    /** {@inheritDoc} */    
    public int readInt(int i) {
        // Every byte is masked to 0..255 before shifting; e.g. bytes 00 00 01 02 give 258.
        return (memory.get(i) & 0xff) << 24 | (memory.get(i + 1) & 0xff) << 16
                | (memory.get(i + 2) & 0xff) << 8 | (memory.get(i + 3) & 0xff);
    }

    /** {@inheritDoc} */    
    public float readFloat(int i) {
        return Float.intBitsToFloat(readInt(i));
    }

    /** {@inheritDoc} */    
    public long readLong(int i) {
        // Each byte is widened to long before shifting, since an int shift by 56 would actually
        // shift by 24, because int shift counts are taken mod 32.
        return ((long) (memory.get(i) & 0xff)) << 56
                | ((long) (memory.get(i + 1) & 0xff)) << 48
                | ((long) (memory.get(i + 2) & 0xff)) << 40
                | ((long) (memory.get(i + 3) & 0xff)) << 32
                | ((long) (memory.get(i + 4) & 0xff)) << 24
                | ((long) (memory.get(i + 5) & 0xff)) << 16
                | ((long) (memory.get(i + 6) & 0xff)) << 8
                | (long) (memory.get(i + 7) & 0xff);
    }

    /** {@inheritDoc} */    
    public double readDouble(int i) {
        return Double.longBitsToDouble(readLong(i));
    }

    /** {@inheritDoc} */    
    public JHeapObject readReference(int i) {
        // How a reference is laid out in the bytes is up to the reference manager.
        return referenceManager.readReference(this, i);
    }

    /* write data */
    
    /** {@inheritDoc} */    
    public void writeByte(int i, byte b) {
        memory.put(i, b);
    }

    /** {@inheritDoc} */    
    public void writeBoolean(int i, boolean b) {
        // Stores exactly 1 or 0, the values readBoolean tests for.
        memory.put(i, b ? (byte) 1 : 0);
    }

    /** {@inheritDoc} */    
    public void writeChar(int i, char ch) {
        // High byte first, the order readChar reassembles.
        memory.put(i, (byte) ((ch >> 8) & 0xff));
        memory.put(i + 1, (byte) (ch & 0xff));
    }

    /** {@inheritDoc} */    
    public void writeShort(int i, short value) {
        memory.put(i, (byte) ((value >> 8) & 0xff));
        memory.put(i + 1, (byte) (value & 0xff));
    }

    /** {@inheritDoc} */    
    public void writeInt(int i, int value) {
        // E.g. 258 is written as 00 00 01 02.
        memory.put(i, (byte) ((value >> 24) & 0xff));
        memory.put(i + 1, (byte) ((value >> 16) & 0xff));
        memory.put(i + 2, (byte) ((value >> 8) & 0xff));
        memory.put(i + 3, (byte) (value & 0xff));
    }

    /** {@inheritDoc} */    
    public void writeFloat(int i, float value) {
        writeInt(i, Float.floatToIntBits(value));
    }

    /** {@inheritDoc} */    
    public void writeLong(int i, long value) {
        // The arithmetic shift may bring in sign bits, but the 0xff mask keeps one byte.
        memory.put(i, (byte) ((value >> 56) & 0xff));
        memory.put(i + 1, (byte) ((value >> 48) & 0xff));
        memory.put(i + 2, (byte) ((value >> 40) & 0xff));
        memory.put(i + 3, (byte) ((value >> 32) & 0xff));
        memory.put(i + 4, (byte) ((value >> 24) & 0xff));
        memory.put(i + 5, (byte) ((value >> 16) & 0xff));
        memory.put(i + 6, (byte) ((value >> 8) & 0xff));
        memory.put(i + 7, (byte) (value & 0xff));
    }

    /** {@inheritDoc} */    
    public void writeDouble(int i, double value) {
        writeLong(i, Double.doubleToLongBits(value));
    }

    /** {@inheritDoc} */    
    public void writeReference(int i, JHeapObject ref) {
        referenceManager.writeReference(this, i, ref);
    }
    
    /* others */
    
    /** {@inheritDoc} */    
    public int size() {
        // Equals the size passed to the constructor.
        return memory.capacity();
    }
    
    /** {@inheritDoc} */    
    public int sizeof(JClass type) {
        // Sizes in bytes match how many bytes each write method stores; types are matched by
        // identity with the JPrimitiveClass constants.
        if (type == JPrimitiveClass.BOOLEAN) {
            return 1;
        }
        if (type == JPrimitiveClass.BYTE) {
            return 1;
        }
        if (type == JPrimitiveClass.CHAR) {
            return 2;
        }
        if (type == JPrimitiveClass.DOUBLE) {
            return 8;
        }
        if (type == JPrimitiveClass.FLOAT) {
            return 4;
        }
        if (type == JPrimitiveClass.INT) {
            return 4;
        }
        if (type == JPrimitiveClass.LONG) {
            return 8; 
        }
        if (type == JPrimitiveClass.SHORT) {
            return 2;
        }
        // Null and every non-primitive class take the reference size from the manager.
        if (type == null) {
            return referenceManager.sizeofReference(this);
        }
        //assert type is a reference
        return referenceManager.sizeofReference(this);
    }
    
    /** {@inheritDoc} */    
    public JReferenceManager getReferenceManager() {
        return referenceManager;
    }
}

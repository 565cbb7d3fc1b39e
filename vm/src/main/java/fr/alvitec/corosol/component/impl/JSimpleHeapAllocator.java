package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JAllocatable;
import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JArrayLayout;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JClassLayout;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JLayoutFactory;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.JavaStack;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A basic implementation of JHeapAllocator.
 * 
 */
public class JSimpleHeapAllocator implements JHeapAllocator {
	/**
	 * Resolved by configure; every allocation method uses these, so configure must run before the
	 * first allocation.
	 */
	private JReferenceManager referenceManager;
	private JLayoutFactory layoutFactory;
	private JHeap heap;
	
	/**
	 * The first available address.
	 */
	private int freeOffset = 0;
	
	/**
	 * Every allocatable handed out, in allocation order; nothing is ever removed, and
	 * moveAllocatables replays this order.
	 */
	private List objects = new ArrayList();
	
	private static final JImplementationRepository repository = JImplementationRepository.getInstance();

	public void configure(JVirtualMachine jvm) {
		this.referenceManager = (JReferenceManager) jvm.getComponent(JReferenceManager.class);
		this.layoutFactory = (JLayoutFactory) jvm.getComponent(JLayoutFactory.class);
		this.heap = (JHeap) jvm.getComponent(JHeap.class);
	}

	public Class getComponentClass() {
		return JHeapAllocator.class;
	}
	
	public void replace(JVMComponent component) {
		
	}

	/**
	 * Space is reserved before the instance is created, so an OutOfMemoryError leaves nothing
	 * created, registered or recorded.
	 */
	public JClassInstance allocateClassInstance(JClass c) {
		JClassInstance instance;
		JClassLayout layout = layoutFactory.getClassLayout(c);
		int offset = allocate(layout.getInstanceSize());

		// Class names here use the slash-separated internal form, so only that exact spelling
		// selects StringInstance.
		if (c.getName().equals("java/lang/String")) {
			instance = (StringInstance) repository.create(StringInstance.class);
		} else {
			instance = (JClassInstance) repository.create(JClassInstance.class);
		}
		
		instance.setPosition(offset);
		instance.setLayout(layout);
		referenceManager.assignReference(instance);

		objects.add(instance);
		
		return instance;
	}
	
	public JArray allocateArray(JClass componentType, int length) {
		JArrayLayout layout = layoutFactory.getArrayLayout(componentType);
		// Reserves componentSize * length bytes, e.g. component size 4 and length 10 reserves 40;
		// length 0 reserves nothing but still needs free space left.
		int offset  = allocate(layout.getComponentSize()* length);
		JArray array = new DefaultJArray(length);
		array.setLayout(layout);
		array.setPosition(offset);
		referenceManager.assignReference(array);
		objects.add(array);
		
		return array;
	}
	
	public JArray allocateArray(JClass componentType, int[] dimensions) {
		return allocateArray(componentType, dimensions, 0);
	}
	
	/**
	 * Allocate an array at the index^th dimension of dimensions.
	 * @param componentType
	 * @param dimensions
	 * @param index
	 * @return
	 */
	private JArray allocateArray(JClass componentType, int[] dimensions, int index) {
		// The last dimension gets a leaf array; each outer level fills every slot with a sub-array
		// one dimension down. For {2,3} that makes one array of 2 and two arrays of 3.
		if (index == dimensions.length-1) {
			return allocateArray(componentType, dimensions[index]);
		}
		int len = dimensions[index];
		JArray array = allocateArray(componentType, len);
		
		// A zero length at any level stops the descent, so deeper dimensions allocate nothing.
		for (int i = 0; i < len; i++) {
			JClass subarrayCompType = componentType.getComponentType();
			JArray subarray = allocateArray(subarrayCompType, dimensions, index+1);
			array.setObject(subarray, i);
		}
		
		return array;
	}

	/**
	 * The stack gets no reference; it is only recorded so that moveAllocatables relocates it with
	 * the other objects.
	 */
	public JavaStack allocateJavaStack(int size) {
		int offset = allocate(size);
		JavaStack stack = new TypedJavaStack(heap);
		stack.setPosition(offset);
		objects.add(stack);
		return stack;
	}
	
	/**
	 * Bump allocation: returns the current free offset and advances it by size.
	 */
	private int allocate(int size) {
		// Succeeds while freeOffset + size <= heap.size(), so the last byte can be handed out.
		// With heap size 100 and freeOffset 90, a size of 10 fits and a size of 11 throws.
		int max = heap.size();
		if (freeOffset >= max) {
			throw new OutOfMemoryError();
		}
		if (freeOffset + size > max) {
			throw new OutOfMemoryError();
		}

		int offset = freeOffset;
		freeOffset += size;

		return offset;
	}

	/**
	 * Replays every recorded object in allocation order, assigning new positions from 0 and
	 * copying value by value from its old position, so each value may have a different size in
	 * destHeap. Layouts are updated first so they describe destHeap.
	 */
	public void moveAllocatables(JHeap srcHeap, JHeap destHeap) {
		JVirtualMachine jvm = Corosol.getVirtualMachine();
		JLayoutFactory layoutFactory = (JLayoutFactory) jvm.getComponent(JLayoutFactory.class);
		layoutFactory.updateLayouts(destHeap);
		
		// Restarting at 0 makes the replayed allocate calls hand out fresh positions; they are
		// still checked against the configured heap's size.
		freeOffset = 0;

		// dest runs continuously through destHeap across all objects and advances by destination
		// sizes only.
		int dest = 0;
		for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			JAllocatable next = (JAllocatable) iterator.next();
			int size = next.getSize();
			int offset = allocate(size);
			int src = next.getPosition();
			
			// Stacks copy their own contents and need a JTypedHeap source; any other source type
			// fails the cast.
			if (next instanceof TypedJavaStack) {
				((TypedJavaStack)next).copyValue((JTypedHeap)srcHeap, src, destHeap, dest);
				next.setPosition(offset);
				src += next.getSize();
				dest += next.getSize();
				continue;
			}
			
			next.setPosition(offset);
			
			// Anything that is not a stack must be a JHeapObject here.
			JClass type = ((JHeapObject)next).getType();
			if (type.isArray()) {
				JClass componentType = type.getComponentType();
				// Sizes can differ between heaps, so the two cursors advance separately. With
				// source size 4, destination size 8 and length 3, src moves 12 and dest moves 24.
				int srcComponentSize = srcHeap.sizeof(componentType);
				int destComponentSize = destHeap.sizeof(componentType);
				
				int len = ((JArray)next).length();
				
				for (int i = 0; i < len; i++) {
					componentType.copyValue(srcHeap, src, destHeap, dest);

					src += srcComponentSize;
					dest += destComponentSize;
				}
			} else {
				// Non-static fields are walked in layout order: the type's own, then each
				// superclass's.
				for (JClass c = type; c != null; c = c.getSuperclass()) {
					JField[] fields = c.getDeclaredFields();
					for (int i = 0; i < fields.length; i++) {
						if (!fields[i].isStatic()) {
							JClass fieldType = fields[i].getType();
							fieldType.copyValue(srcHeap, src, destHeap, dest);
							src += srcHeap.sizeof(fieldType);
							dest += destHeap.sizeof(fieldType);
						}
					}
				}			}
		}
	}
}

/*
 * Holds one class file in memory: its version, constant pool, access flags, this/super/interface
 * indices into the pool, and separate lists of fields, methods, constructors and class attributes.
 * Setters that take names add class constants to the pool and keep the returned index, and getters
 * turn indices back into names through the same pool. readItem fills every part from a
 * JClassFileInput in class file order and sorts members named "<init>" into the constructor list.
 * writeItem writes them back in that order, with constructors and methods in one table. Members
 * added or set here are given this object's pool.
 */
package fr.alvitec.corosol.classfile.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultJClassFile
   implements JClassFile {
   /**
    * Shared with every member added or set through this class, and every index field below points
    * into it. setConstantPool swaps only this reference: existing indices and members are not
    * updated, so they must still be valid in the new pool.
    */
   private JConstantPool constantPool;

   private int accessFlags;

   private int thisClassIndex;

   /**
    * Zero means the class has no superclass; getSuperclassName and toString both test for it.
    */
   private int superclassIndex;

   /**
    * Holds Integer objects in declared order; the int[] getter and setter convert to and from this
    * list.
    */
   private List interfaceIndex;

   private List fieldList = new ArrayList();

   private List methodList = new ArrayList();

   /**
    * Kept apart from methodList so constructors can be looked up by descriptor alone, but
    * writeItem puts both into the same methods table.
    */
   private List constructorList = new ArrayList();

   private List attributeList = new ArrayList();

   private int minorVersion;

   private int majorVersion;

   /**
    * One repository for every instance; it supplies the pool, members and code attributes created
    * here.
    */
   private static final JImplementationRepository repository = JImplementationRepository.getInstance();

   public DefaultJClassFile() {
      super();
      interfaceIndex = new ArrayList();
      minorVersion = 0;
      // Version 48.0 is what writeItem emits unless a setter or readItem changes it.
      majorVersion = 48;
      constantPool = (JConstantPool) repository.create(JConstantPool.class);
   }

   public int getMinorVersion() {
      return minorVersion;
   }

   public void setMinorVersion(int minorVersion) {
      this.minorVersion = minorVersion;
   }

   public int getMajorVersion() {
      return majorVersion;
   }

   public void setMajorVersion(int majorVersion) {
      this.majorVersion = majorVersion;
   }

   public JConstantPool getConstantPool() {
      return constantPool;
   }

   public void setConstantPool(JConstantPool constantPool) {
      this.constantPool = constantPool;
   }

   public int getAccessFlags() {
      return accessFlags;
   }

   public void setAccessFlags(int accessFlags) {
      this.accessFlags = accessFlags;
   }

   public int getThisClassIndex() {
      return thisClassIndex;
   }

   public void setThisClassIndex(int thisClassIndex) {
      this.thisClassIndex = thisClassIndex;
   }

   public int getSuperclassIndex() {
      return superclassIndex;
   }

   public void setSuperclassIndex(int superclassIndex) {
      this.superclassIndex = superclassIndex;
   }

   /**
    * Builds a new array on each call, so changing the returned array leaves the stored list as it
    * was.
    */
   public int[] getInterfaceIndex() {
      List interfaces = interfaceIndex;
      int len = interfaceIndex.size();
      int[] index = new int[len];
      for(int i = 0; i < len; i++) {
         index[i] = ((Integer) interfaces.get(i)).intValue();
      }
      return index;
   }

   /**
    * Replaces the list with a fresh one rather than clearing it; a null array throws
    * NullPointerException at the length check.
    */
   public void setInterfaceIndex(int[] interfaceIndex) {
      List interfaces = new ArrayList();

      for(int i = 0; i < interfaceIndex.length; i++) {
         interfaces.add(new Integer(interfaceIndex[i]));
      }

      this.interfaceIndex = interfaces;
   }

   /**
    * A ClassCastException follows if thisClassIndex points at a constant that is not a class
    * entry; the null check covers a lookup that yields nothing.
    */
   public String getName() {
      JConstantClass thisClass = (JConstantClass) constantPool.getConstant(thisClassIndex);

      return (thisClass == null) ? null : thisClass.getClassName();
   }

   /**
    * Only the index changes; the class constant previously named stays in the pool.
    */
   public void setName(String name) {
      thisClassIndex = constantPool.addConstantClass(name);
   }

   /**
    * Unlike getName, the resolved constant is not null-checked, so any nonzero index must point at
    * a class entry.
    */
   public String getSuperclassName() {
      if(superclassIndex == 0) {
         return null;
      }

      JConstantClass superclass = (JConstantClass) constantPool.getConstant(superclassIndex);
      return superclass.getClassName();
   }

   public void setSuperclassName(String name) {
      superclassIndex = constantPool.addConstantClass(name);
   }

   /**
    * Resolves each stored index in list order, so names line up with getInterfaceIndex position by
    * position.
    */
   public String[] getInterfaceNames() {
      List interfaces = interfaceIndex;
      int len = interfaces.size();
      String[] names = new String[len];

      for(int i = 0; i < len; i++) {
         int index = ((Integer) interfaces.get(i)).intValue();
         JConstantClass c =
            (JConstantClass) constantPool.getConstant(index);

         names[i] = c.getClassName();
      }

      return names;
   }

   /**
    * Appends without checking, so adding the same name twice leaves two entries in the list.
    */
   public void addInterface(String name) {
      int index = constantPool.addConstantClass(name);
      interfaceIndex.add(new Integer(index));
   }

   public JClassMember[] getDeclaredFields() {
      return (JClassMember[]) fieldList.toArray(new JClassMember[0]);
   }

   public JClassMember[] getDeclaredMethods() {
      return (JClassMember[]) methodList.toArray(new JClassMember[0]);
   }

   public JClassMember[] getDeclaredConstructors() {
      return (JClassMember[]) constructorList.toArray(new JClassMember[0]);
   }

   /**
    * The old fields are dropped first; each new member is given this pool, so its name and
    * descriptor indices must be valid in it.
    */
   public void setDeclaredFields(JClassMember[] fields) {
      List fieldList = this.fieldList;
      fieldList.clear();

      for(int i = 0; i < fields.length; i++) {
         fields[i].setConstantPool(constantPool);
         fieldList.add(fields[i]);
      }
   }

   public void setDeclaredMethods(JClassMember[] methods) {
      List methodList = this.methodList;
      methodList.clear();

      for(int i = 0; i < methods.length; i++) {
         methods[i].setConstantPool(constantPool);
         methodList.add(methods[i]);
      }
   }

   public void setDeclaredConstructors(JClassMember[] constructors) {
      List constructorList = this.constructorList;
      constructorList.clear();

      for(int i = 0; i < constructors.length; i++) {
         constructors[i].setConstantPool(constantPool);
         constructorList.add(constructors[i]);
      }
   }

   /**
    * Linear search by name alone, returning the first match or null; a null name matches nothing.
    */
   public JClassMember getDeclaredField(String name) {
      for(Iterator iterator = fieldList.iterator(); iterator.hasNext(); ) {
         JClassMember field = (JClassMember) iterator.next();

         if(field.getName().equals(name)) {
            return field;
         }
      }

      return null;
   }

   /**
    * Both name and descriptor must match, because overloaded methods share a name. For example,
    * ("run", "()V") does not match a method run with descriptor "(I)V".
    */
   public JClassMember getDeclaredMethod(String name, String desc) {
      for(Iterator iterator = methodList.iterator(); iterator.hasNext(); ) {
         JClassMember method = (JClassMember) iterator.next();

         if(method.getName().equals(name)
               && method.getDescriptor().equals(desc)) {
            return method;
         }
      }

      return null;
   }

   /**
    * All constructors are named "<init>", so only the descriptor tells them apart.
    */
   public JClassMember getDeclaredConstructor(String desc) {
      for(Iterator iterator = constructorList.iterator(); iterator.hasNext(); ) {
         JClassMember constructor = (JClassMember) iterator.next();
         if(constructor.getDescriptor().equals(desc)) {
            return constructor;
         }
      }

      return null;
   }

   /**
    * Removes at most one constructor, the first with descriptor "()V", and does nothing if there
    * is none.
    */
   public void removeDefaultConstructor() {
      for(Iterator iterator = constructorList.iterator(); iterator.hasNext(); ) {
         JClassMember constructor = (JClassMember) iterator.next();

         if(constructor.getDescriptor().equals("()V")) {
            iterator.remove();
            return;
         }
      }
   }

   /**
    * Name and descriptor go into the pool as Utf8 constants and the member keeps their indices,
    * not the strings; the attributes array is passed on as given.
    */
   private JClassMember newClassMember(String name,
         String descriptor,
         int accessFlags,
         JAttribute[] attributes) {
      int nameIndex = constantPool.addConstantUtf8(name);
      int descriptorIndex = constantPool.addConstantUtf8(descriptor);
      JClassMember classMember = (JClassMember) repository.create(JClassMember.class);

      classMember.setAccessFlags(accessFlags);
      classMember.setConstantPool(constantPool);
      classMember.setNameIndex(nameIndex);
      classMember.setDescriptorIndex(descriptorIndex);
      classMember.setAttributes(attributes);

      return classMember;
   }

   public JClassMember addField(String name,
         String descriptor,
         int accessFlags,
         JAttribute[] attributes) {
      JClassMember field = newClassMember(
            name,
            descriptor,
            accessFlags,
            attributes);
      fieldList.add(field);

      return field;
   }

   public void addField(JClassMember field) {
      field.setConstantPool(constantPool);
      fieldList.add(field);
   }

   public JClassMember addMethod(String name,
         String descriptor,
         int accessFlags,
         JAttribute[] attributes) {
      JClassMember method = newClassMember(
            name,
            descriptor,
            accessFlags,
            attributes);
      methodList.add(method);

      return method;
   }

   public void addMethod(JClassMember method) {
      method.setConstantPool(constantPool);
      methodList.add(method);
   }

   /**
    * Builds the member under the fixed name "<init>" and appends it without checking for an
    * existing constructor with the same descriptor.
    */
   public JClassMember addConstructor(String descriptor,
         int accessFlags,
         JAttribute[] attributes) {
      JClassMember cons = newClassMember(
            "<init>",
            descriptor,
            accessFlags,
            attributes);
      constructorList.add(cons);
      // Puts a "Code" Utf8 entry in the pool, the name the class file format gives to code
      // attributes such as the one addDefaultConstructor builds.
      constantPool.addConstantUtf8("Code");
      return cons;
   }

   public void addConstructor(JClassMember constructor) {
      constructor.setConstantPool(constantPool);
      constructorList.add(constructor);
   }

   /**
    * As a side effect, a class with no superclass gets java/lang/Object set as its superclass,
    * because the generated body must call some superclass constructor.
    */
   public JClassMember addDefaultConstructor(int accessFlags) {
      String superclassName = getSuperclassName();

      if(superclassName == null) {
         superclassName = "java/lang/Object";

         setSuperclassName(superclassName);
      }

      // create the bytecode for this constructor
      JCodeAttribute code = (JCodeAttribute) repository.create(JCodeAttribute.class);
      code.setMaxStack(2);
      code.setMaxLocals(2);
      code.setConstantPool(constantPool);
      code.addBytecode(42); // aload_0
      // Calls the no-argument constructor of the superclass on the object just loaded by aload_0,
      // so the superclass is expected to declare a ()V constructor.
      code.addMethodOpBytecode(183, superclassName, "<init>", "()V"); // invokespecial
      code.addBytecode(177); // return

      // create the constructor
      JAttribute[] attributes = { code };

      // Calling this twice adds two "()V" constructors, since addConstructor does not look for
      // duplicates.
      return addConstructor("()V", accessFlags, attributes);
   }

   public JAttribute[] getAttributes() {
      return (JAttribute[]) attributeList.toArray(new JAttribute[0]);
   }

   public void addAttribute(JAttribute attribute) {
      attributeList.add(attribute);
   }

   /**
    * Reads items in class file order, and every list is replaced by a new one instead of being
    * cleared, so arrays returned earlier by the getters keep the old contents.
    */
   public void readItem(JClassFileInput in) throws IOException {
      // skip magic, read minor and major version
      in.readInt();
      // The magic number read just before is discarded without comparison.
      minorVersion = in.readUnsignedShort();
      majorVersion = in.readUnsignedShort();
      // read a constantpool
      JConstantPool constantPool = in.readConstantPool();
      // The pool read from the input replaces the one created by the constructor, so members
      // created earlier through newClassMember still point at the old pool.
      this.constantPool = constantPool;

      // read access flags
      accessFlags = in.readUnsignedShort();

      // read a this class info
      thisClassIndex = in.readUnsignedShort();

      // read superclass info
      superclassIndex = in.readUnsignedShort();

      // read interfaces info
      int interfacesCount = in.readUnsignedShort();
      List interfaceIndex = new ArrayList();
      for(int i = 0; i < interfacesCount; i++) {
         int index = in.readUnsignedShort();
         interfaceIndex.add(new Integer(index));
      }
      this.interfaceIndex = interfaceIndex;

      // read fields info
      int fieldsCount = in.readUnsignedShort();
      List fieldList = new ArrayList();
      for(int i = 0; i < fieldsCount; i++) {
         JClassMember member = in.readClassMember();
         fieldList.add(member);
      }
      this.fieldList = fieldList;

      // read methods info
      int methodsCount = in.readUnsignedShort();
      List constructorList = new ArrayList();
      List methodList = new ArrayList();
      for(int i = 0; i < methodsCount; i++) {
         JClassMember member = in.readClassMember();
         // Only "<init>" goes to constructors; a static initializer "<clinit>" stays in
         // methodList.
         if(member.getName().equals("<init>")) {
            constructorList.add(member);
         } else {
            methodList.add(member);
         }
      }
      this.constructorList = constructorList;
      this.methodList = methodList;

      // read class attributes
      int attributesCount = in.readUnsignedShort();
      List attributeList = new ArrayList();
      for(int i = 0; i < attributesCount; i++) {
         JAttribute attribute = in.readAttribute();
         attributeList.add(attribute);
      }
      this.attributeList = attributeList;
   }

   /**
    * Writes items in the same order readItem reads them.
    */
   public void writeItem(JClassFileOutput out) throws IOException {
      // write the magic
      out.writeInt(0xCAFEBABE);

      // write the minor and major version
      out.writeShort(minorVersion);
      out.writeShort(majorVersion);

      // write the constant pool
      out.writeConstantPool(constantPool);

      // write access flags
      out.writeShort(accessFlags);

      // write this class info
      out.writeShort(thisClassIndex);

      // write the superclass info;
      out.writeShort(superclassIndex);

      // write the interfaces info
      List interfaceIndex = this.interfaceIndex;
      int interfacesCount = interfaceIndex.size();
      out.writeShort(interfacesCount);

      for(int i = 0; i < interfacesCount; i++) {
         int index = ((Integer) interfaceIndex.get(i)).intValue();
         out.writeShort(index);
      }

      // write the fields info
      List fieldList = this.fieldList;
      int fieldsCount = fieldList.size();
      out.writeShort(fieldsCount);

      for(int i = 0; i < fieldsCount; i++) {
         JClassMember member = (JClassMember) fieldList.get(i);
         member.writeItem(out);
      }

      // write the methods info
      List methodList = this.methodList;
      List constructorList = this.constructorList;
      // One count covers both lists. For example, 2 constructors and 3 methods write 5, then the 2
      // constructors followed by the 3 methods, so a read-then-write moves constructors ahead of
      // methods they were mixed with.
      int methodsCount = methodList.size() + constructorList.size();
      out.writeShort(methodsCount);

      int constructorCount = constructorList.size();

      // Constructors go first, then the ordinary methods.
      for(int i = 0; i < constructorCount; i++) {
         JClassMember member = (JClassMember) constructorList.get(i);
         member.writeItem(out);
      }

      int methodOnlyCount = methodList.size();
      for(int i = 0; i < methodOnlyCount; i++) {
         JClassMember member = (JClassMember) methodList.get(i);
         member.writeItem(out);
      }

      // write the class attributes
      List attributeList = this.attributeList;
      int attributesCount = attributeList.size();
      out.writeShort(attributesCount);
      for(int i = 0; i < attributesCount; i++) {
         JAttribute attribute = (JAttribute) attributeList.get(i);
         attribute.writeItem(out);
      }
   }

   /**
    * Returns an empty string when there is no pool, since every name shown here is resolved
    * through it.
    */
   public String toString() {
      JConstantPool constantPool = this.constantPool;

      if(constantPool == null) {
         return "";
      }

      StringBuffer buf = new StringBuffer();

      buf.append(constantPool).append('\n');
      buf.append("Class Name : ").append(getName()).append('\n');

      // Skips the line when there is no superclass instead of printing null.
      if(superclassIndex != 0) {
         buf.append("Superclass Name : ").append(getSuperclassName()).append(
               '\n');
      }

      buf.append("Super interfaces : ");
      {
         String[] interfaces = getInterfaceNames();

         int interfaceCount = interfaces.length;
         // Each name is followed by ';', so interfaces a/B and c/D print as "a/B;c/D;".
         for(int i = 0; i < interfaceCount; i++) {
            buf.append(interfaces[i]).append(';');
         }
         buf.append('\n');
      }

      buf.append("fields info :\n");

      {
         JClassMember[] fields =
            (JClassMember[]) fieldList.toArray(
                  new JClassMember[0]);

         int fieldCount = fields.length;

         for(int i = 0; i < fieldCount; i++) {
            buf.append(fields[i]).append('\n');
         }
      }

      buf.append("constructor info :\n");

      {
         JClassMember[] constructors =
            (JClassMember[]) constructorList.toArray(
                  new JClassMember[0]);

         int constructorCount = constructors.length;

         for(int i = 0; i < constructorCount; i++) {
            buf.append(constructors[i]).append('\n');
         }
      }

      buf.append("methods info :\n");

      {
         JClassMember[] methods =
            (JClassMember[]) methodList.toArray(
                  new JClassMember[0]);

         int methodCount = methods.length;

         for(int i = 0; i < methodCount; i++) {
            buf.append(methods[i]).append('\n');
         }
      }

      buf.append("class attributes :\n");

      {
         JAttribute[] attributes =
            (JAttribute[]) attributeList.toArray(
                  new JAttribute[0]);

         int attributeCount = attributes.length;

         for(int i = 0; i < attributeCount; i++) {
            buf.append(attributes[i]).append('\n');
         }
      }

      return buf.toString();
   }
}

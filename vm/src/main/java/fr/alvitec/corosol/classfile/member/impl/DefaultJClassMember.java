/*
 * Holds one field or method entry: access flags, pool indices for its name and descriptor, and an
 * ordered list of attributes. readItem fills it from a stream whose pool has already been read,
 * and writeItem emits the same fields in the same order. The member shares its pool with its
 * attributes, and setConstantPool and addAttribute keep them pointing at it.
 */
package fr.alvitec.corosol.classfile.member.impl;

import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JConstantUtf8;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.classfile.member.JClassMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A field_info or method_info. Attributes given to a member get its pool, so an attribute built
 * without one (such as a shared Code attribute) can still write its name index.
 */
public class DefaultJClassMember implements JClassMember {

   /**
    * Set by readItem or setConstantPool; getName, getDescriptor and toString need it non-null.
    */
   private JConstantPool constantPool;

   private int accessFlags;

   private int nameIndex;

   private int descriptorIndex;

   /**
    * Untyped list of JAttribute in class-file order; two attributes may share a name.
    */
   private List attributeList = new ArrayList();

   public JConstantPool getConstantPool() {
      return constantPool;
   }

   public void setConstantPool(JConstantPool constantPool) {
      this.constantPool = constantPool;
      // Also pushes the new pool into each held attribute, so their name lookups and writes use
      // the same pool as the member.
      for(Iterator iterator = attributeList.iterator(); iterator.hasNext(); ) {
         ((JAttribute) iterator.next()).setConstantPool(constantPool);
      }
   }

   public int getAccessFlags() {
      return accessFlags;
   }

   public void setAccessFlags(int accessFlags) {
      this.accessFlags = accessFlags;
   }

   public int getNameIndex() {
      return nameIndex;
   }

   public void setNameIndex(int nameIndex) {
      this.nameIndex = nameIndex;
   }

   public int getDescriptorIndex() {
      return descriptorIndex;
   }

   public void setDescriptorIndex(int descriptorIndex) {
      this.descriptorIndex = descriptorIndex;
   }

   /**
    * Resolved on each call, so a changed index or pool shows at once; a non-Utf8 entry at that
    * index throws ClassCastException.
    */
   public String getName() {
      return ((JConstantUtf8) constantPool.getConstant(nameIndex)).getString();
   }

   public String getDescriptor() {
      return ((JConstantUtf8) constantPool.getConstant(descriptorIndex)).getString();
   }

   public JAttribute[] getAttributes() {
      // Returns a new array on each call, so changing the array leaves the list alone.
      return (JAttribute[]) attributeList.toArray(new JAttribute[0]);
   }

   public void setAttributes(JAttribute[] attributes) {
      // Clears first, so attributes missing from the new array are dropped.
      attributeList.clear();
      for(int i = 0; i < attributes.length; i++) {
         addAttribute(attributes[i]);
      }
   }

   public void addAttribute(JAttribute attribute) {
      attribute.setConstantPool(constantPool);
      attributeList.add(attribute);
   }

   public JAttribute getAttribute(String name) {
      for(Iterator iterator = attributeList.iterator(); iterator.hasNext(); ) {
         JAttribute attribute = (JAttribute) iterator.next();
         if(attribute.getName().equals(name)) {
            return attribute;
         }
      }
      return null;
   }

   public void removeAttribute(String name) {
      // When no attribute has that name, remove gets null and removes nothing.
      attributeList.remove(getAttribute(name));
   }

   /**
    * Attributes read here already hold the input's pool, so they are added without addAttribute.
    */
   public void readItem(JClassFileInput in) throws IOException {
      // The pool must be taken before the attributes are read, because the stream resolves each
      // attribute name through it.
      constantPool = in.getConstantPool();
      accessFlags = in.readUnsignedShort();
      nameIndex = in.readUnsignedShort();
      descriptorIndex = in.readUnsignedShort();
      int attributesCount = in.readUnsignedShort();
      // A fresh list drops any attributes held before, so reading into a reused member does not
      // append to them.
      attributeList = new ArrayList();
      for(int i = 0; i < attributesCount; i++) {
         attributeList.add(in.readAttribute());
      }
   }

   public void writeItem(JClassFileOutput out) throws IOException {
      // Each value goes out as two bytes in the order readItem reads them; writeShort keeps only
      // the low 16 bits of the attribute count.
      out.writeShort(accessFlags);
      out.writeShort(nameIndex);
      out.writeShort(descriptorIndex);
      out.writeShort(attributeList.size());
      for(Iterator iterator = attributeList.iterator(); iterator.hasNext(); ) {
         ((JAttribute) iterator.next()).writeItem(out);
      }
   }

   /**
    * The access flags in hex, the name and the descriptor, then one attribute a line.
    */
   public String toString() {
      StringBuffer buf = new StringBuffer();
      // toHexString gives lowercase hex without padding, so flags 9 and the name main start the
      // line "0x9 main".
      buf.append("0x").append(Integer.toHexString(accessFlags)).append(' ')
         .append(getName()).append(' ').append(getDescriptor());
      for(Iterator iterator = attributeList.iterator(); iterator.hasNext(); ) {
         buf.append("\n   ").append(iterator.next());
      }
      return buf.toString();
   }

}

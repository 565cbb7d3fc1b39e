/*
 * Reads class-file items from a data stream. For each item it asks the shared implementation
 * repository for an object of the wanted type or attribute name, then lets that object read itself
 * from this stream. The pool kept by readConstantPool is shared state: readAttribute needs it to
 * map a name index to an attribute, so the pool must be read before any member or attribute.
 */
package fr.alvitec.corosol.classfile.io.impl;

import fr.alvitec.corosol.classfile.JClassFileItem;
import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JConstantUtf8;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads class-file items from a stream, making each one through the implementation repository.
 */
public class JClassFileInputStream extends DataInputStream implements JClassFileInput {

   /**
    * One repository shared by all streams, taken once when the class loads.
    */
   private static final JImplementationRepository repository = JImplementationRepository.getInstance();

   /**
    * Null until readConstantPool is first called; a later call replaces it.
    */
   private JConstantPool constantPool;

   public JClassFileInputStream(InputStream in) {
      super(in);
   }

   public JClassFileItem readClassFileItem(Class type) throws IOException {
      JClassFileItem item = (JClassFileItem) repository.create(type);
      item.readItem(this);
      return item;
   }

   /**
    * The new pool is kept before it reads, so its constants can take it from getConstantPool.
    */
   public JConstantPool readConstantPool() throws IOException {
      constantPool = (JConstantPool) repository.create(JConstantPool.class);
      constantPool.readItem(this);
      return constantPool;
   }

   public JConstantPool getConstantPool() {
      return constantPool;
   }

   public JClassMember readClassMember() throws IOException {
      return (JClassMember) readClassFileItem(JClassMember.class);
   }

   public JAttribute readAttribute() throws IOException {
      // Each attribute begins with its name index, so the index is read here before the repository
      // can pick the class. The attribute then gets the index through setNameIndex, since the
      // stream has already consumed those two bytes.
      int nameIndex = readUnsignedShort();
      String name = ((JConstantUtf8) constantPool.getConstant(nameIndex)).getString();
      JAttribute attribute = (JAttribute) repository.create(name);
      attribute.setNameIndex(nameIndex);
      attribute.readItem(this);
      return attribute;
   }

}

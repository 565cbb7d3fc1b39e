/*
 * Extends DataOutput with one call that writes a whole constant pool to the same stream as the
 * other items.
 */
package fr.alvitec.corosol.classfile.io;

import fr.alvitec.corosol.classfile.constant.JConstantPool;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes class-file items.
 */
public interface JClassFileOutput extends DataOutput {

   public void writeConstantPool(JConstantPool constantPool) throws IOException;

}

/*
 * Writes big-endian data through DataOutputStream. writeConstantPool only hands the stream to the
 * pool, which writes itself, so the caller decides where the pool lands.
 */
package fr.alvitec.corosol.classfile.io.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes class-file items to a stream.
 */
public class JClassFileOutputStream extends DataOutputStream implements JClassFileOutput {

   public JClassFileOutputStream(OutputStream out) {
      super(out);
   }

   public void writeConstantPool(JConstantPool constantPool) throws IOException {
      constantPool.writeItem(this);
   }

}

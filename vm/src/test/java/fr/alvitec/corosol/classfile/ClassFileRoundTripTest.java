package fr.alvitec.corosol.classfile;

import static org.junit.Assert.assertArrayEquals;

import fr.alvitec.corosol.classfile.io.impl.JClassFileInputStream;
import fr.alvitec.corosol.classfile.io.impl.JClassFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

/**
 * A class file read then written gives back the same bytes. The classes chosen list their
 * constructors first, as DefaultJClassFile writes them, and hold Long and Double constants
 * (Math), invokedynamic, MethodHandle and MethodType constants (Collectors) and Module and
 * Package constants (module-info).
 */
public class ClassFileRoundTripTest {

   private static byte[] readAll(InputStream in) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      // Reads until end of stream; a short read is not the end.
      for(int n; (n = in.read(buffer)) != -1; ) {
         bytes.write(buffer, 0, n);
      }
      // The stream handed in is closed here, so callers must not reuse it.
      in.close();
      return bytes.toByteArray();
   }

   private static void assertRoundTrip(InputStream in) throws IOException {
      byte[] original = readAll(in);
      JClassFileInputStream input = new JClassFileInputStream(new ByteArrayInputStream(original));
      JClassFile classFile = (JClassFile) input.readClassFileItem(JClassFile.class);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      JClassFileOutputStream out = new JClassFileOutputStream(bytes);
      classFile.writeItem(out);
      // Closing flushes everything written before the bytes are compared.
      out.close();
      // The check is byte for byte, so a constant or member written in another order fails even if
      // the class means the same.
      assertArrayEquals(original, bytes.toByteArray());
   }

   @Test
   public void jdkClassesWriteBackUnchanged() throws IOException {
      String[] names = { "java/util/ArrayList", "java/lang/Math", "java/util/stream/Collectors" };
      for(int i = 0; i < names.length; i++) {
         assertRoundTrip(ClassLoader.getSystemResourceAsStream(names[i] + ".class"));
      }
   }

   @Test
   public void moduleInfoWritesBackUnchanged() throws IOException {
      // The jrt scheme reads the runtime image, where the java.base module-info lives.
      assertRoundTrip(new URL("jrt:/java.base/module-info.class").openStream());
   }

}

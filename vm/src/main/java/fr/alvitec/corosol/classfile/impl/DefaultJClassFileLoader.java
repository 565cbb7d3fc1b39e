package fr.alvitec.corosol.classfile.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.JClassFileLoader;
import fr.alvitec.corosol.classfile.io.impl.JClassFileInputStream;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds class files in classpath folders (the current directory first), then in classpath jars and
 * the runtime's rt.jar. Parsed results are cached.
 */
public class DefaultJClassFileLoader
   implements JClassFileLoader, JImplementationRepository.Singleton {
   private String[] classpath;

   private JarFile[] jarFiles;

   private Map classfiles;

   /**
    * Entries ending in .jar are opened here and stay open; a jar that fails to open is left out,
    * and every other entry is treated as a folder.
    */
   public DefaultJClassFileLoader() {
      super();
      String javaClassPath = System.getProperty("java.class.path");
      List jarList = new ArrayList();
      List pathList = new ArrayList();

      // add the current directory in the classpath
      pathList.add(".");

      if(javaClassPath != null) {
         StringTokenizer tokenizer =
            new StringTokenizer(javaClassPath, File.pathSeparator);

         while(tokenizer.hasMoreTokens()) {
            String name = tokenizer.nextToken();

            // is this a jar?
            if(name.endsWith(".jar")) {
               try {
                  JarFile jar = new JarFile(name);
                  jarList.add(jar);
               } catch(IOException e) {
                  // jars that can't be opened are skipped
               }
            } else {
               pathList.add(name);
            }
         }
      }

      classpath = (String[]) pathList.toArray(new String[0]);

      // add the bootstrap jar in the jars list
      String home = System.getProperty("java.home");
      StringBuffer name = new StringBuffer();
      name.append(home).append(File.separatorChar).append("lib").append(
            File.separatorChar).append("rt.jar");

      // Unlike classpath jars, rt.jar under java.home/lib must open, or construction fails with a
      // RuntimeException.
      // Java 9+ has no rt.jar: loadClassFile then reads bootstrap classes as system resources.
      if(new File(name.toString()).exists()) {
      JarFile bootstrap;
      try {
         bootstrap = new JarFile(name.toString());
      } catch(IOException e) {
         throw new RuntimeException(
               "Couldn't open the bootstrap jar file.",
               e);
      }
      jarList.add(bootstrap);
      }

      // create the JarFile array
      jarFiles = (JarFile[]) jarList.toArray(new JarFile[0]);

      // cache of the already loaded class files
      classfiles = new HashMap();
   }

   /**
    * Dots become slashes, which jar entries use and files accept on every platform. For example,
    * "java.lang.String" becomes "java/lang/String", looked up as <folder>/java/lang/String.class
    * or as jar entry java/lang/String.class.
    */
   public JClassFile loadClassFile(String name) {
      String fileName = name.replace('.', '/');

      // the JClassFile already exists ?
      JClassFile classfile = (JClassFile) classfiles.get(fileName);

      if(classfile != null) {
         return classfile;
      }

      InputStream in = null;
      // try to load the file in a folder of the classpath
      for(int i = 0, classpathCount = classpath.length; i < classpathCount; i++) {
         File file = new File(
               classpath[i] + File.separator + fileName + ".class");

         // Absent files move on to the next folder; the first folder holding the file ends the
         // search.
         if(!file.exists()) {
            continue;
         }

         try {
            in = new FileInputStream(file);
         } catch(FileNotFoundException e) {
            throw new RuntimeException("Can't load class" + name, e);
         }

         break;
      }

      // try to find the file in a jar
      if(in == null) {
         for(int i = 0, jarCount = jarFiles.length; i < jarCount; i++) {
            JarEntry entry = jarFiles[i].getJarEntry(fileName + ".class");

            if(entry != null) {
               try {
                  in = jarFiles[i].getInputStream(entry);
               } catch(IOException e) {
                  throw new RuntimeException("Can't load class" + name, e);
               }

               // as with folders, the first jar holding the class ends the search
               break;
            }
         }
      }

      // then in the runtime image
      if(in == null) {
         in = ClassLoader.getSystemResourceAsStream(fileName + ".class");
      }

      // A class absent from every folder and jar ends in NoClassDefFoundError.
      if(in == null) {
         throw new NoClassDefFoundError("Couldn't load the class: " + name);
      }

      JClassFileInputStream input = new JClassFileInputStream(in);

      // Any read failure surfaces as ClassFormatError, with the IOException kept as cause.
      try {
         classfile = (JClassFile) input.readClassFileItem(JClassFile.class);
      } catch(IOException e) {
         try {
            in.close();
         } catch(IOException ignored) {
         }
         ClassFormatError error = new ClassFormatError();
         throw (ClassFormatError) error.initCause(e);
      }

      try {
         in.close();
      } catch(IOException e) {
         InternalError error = new InternalError();
         throw (InternalError) error.initCause(e);
      }

      // Cached only after a successful parse, so failed loads are retried on the next call.
      addClassFile(classfile);

      return classfile;
   }

   /**
    * Keyed by the class file's own name; a later class with the same name replaces the earlier
    * entry.
    */
   public void addClassFile(JClassFile classfile) {
      classfiles.put(classfile.getName(), classfile);
   }
}

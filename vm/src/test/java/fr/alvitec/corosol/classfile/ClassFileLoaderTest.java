/*
 * Builds two temporary jars that each hold a class named Twice with a different superclass, puts
 * both on java.class.path, and checks that a fresh class file loader reads Twice from the jar
 * listed first. The original class path is restored in a finally block, so later tests in the same
 * JVM see it unchanged.
 */
package fr.alvitec.corosol.classfile;

import static org.junit.Assert.assertEquals;

import fr.alvitec.corosol.classfile.impl.DefaultJClassFileLoader;
import fr.alvitec.corosol.classfile.io.impl.JClassFileOutputStream;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/**
 * Where the class file loader finds a class.
 */
public class ClassFileLoaderTest {

	/** Writes a jar holding the class Twice, whose superclass is the one given. */
	private static String jar(String superclassName) throws Exception {
		// The class file comes from the repository, so it is the implementation that
		// corosol.properties maps to JClassFile; only its name and superclass are set here.
		JClassFile classFile = (JClassFile) JImplementationRepository.getInstance().create(JClassFile.class);
		classFile.setName("Twice");
		classFile.setSuperclassName(superclassName);
		File file = File.createTempFile("twice", ".jar");
		file.deleteOnExit();
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(file));
		// The entry sits at the jar root because Twice has no package.
		jar.putNextEntry(new JarEntry("Twice.class"));
		classFile.writeItem(new JClassFileOutputStream(jar));
		jar.close();
		return file.getPath();
	}

	@Test
	public void theFirstJarHoldingAClassWins() throws Exception {
		String classPath = System.getProperty("java.class.path");
		// Number's jar comes first, so a loader that searched from the other end would report
		// Thread instead.
		System.setProperty("java.class.path", jar("java/lang/Number") + File.pathSeparator + jar("java/lang/Thread"));
		try {
			assertEquals("java/lang/Number", new DefaultJClassFileLoader().loadClassFile("Twice").getSuperclassName());
		} finally {
			System.setProperty("java.class.path", classPath);
		}
	}
}

/*
 * Loads and parses the class file named by the first program argument, without running it, and
 * prints the result. The loader comes from the implementation repository.
 */
import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.JClassFileLoader;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.IOException;

public class Load {

	public static void main(String[] args) throws IOException {
		
		String classname = args[0];
		JClassFileLoader loader  = (JClassFileLoader) JImplementationRepository.getInstance().create(JClassFileLoader.class);
		JClassFile clazz = loader.loadClassFile(classname);
		System.out.println(clazz);

	}

}

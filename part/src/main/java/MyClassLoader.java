/*
 * Wraps the inherited class loading so each loadClass call prints the requested class name before
 * loading and a success message afterwards.
 */
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.impl.JDK1_5JClassLoader;

public class MyClassLoader extends JDK1_5JClassLoader {

	public MyClassLoader(){
		super();
	}
	
    public JClass loadClass(String className) {

    	System.out.println("Chargement de la classe : " + className);

        JClass loadedClass = super.loadClass(className);

    	System.out.println("Chargement réussi!");
    	

    	return loadedClass;
    }
}

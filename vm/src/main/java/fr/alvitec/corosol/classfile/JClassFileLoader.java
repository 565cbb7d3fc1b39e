package fr.alvitec.corosol.classfile;

/**
 * Finds and parses class files by class name.
 */
public interface JClassFileLoader {

   /**
    * Throws NoClassDefFoundError when the class is found nowhere.
    */
   public JClassFile loadClassFile(String name);

   /**
    * Registers a class file built in memory, so later loads of its name return it.
    */
   public void addClassFile(JClassFile classfile);

}

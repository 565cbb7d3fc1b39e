package fr.alvitec.corosol.classfile.attribute;

/**
 * The Exceptions attribute: the checked exceptions a method declares.
 */
public interface JExceptionsAttribute extends JAttribute {

   /**
    * The JVM does not check this list at run time.
    */
   public String[] getExceptionNames();

   /**
    * Puts each name in the pool as a Class constant; the pool must be set first.
    */
   public void setExceptionNames(String[] names);

}

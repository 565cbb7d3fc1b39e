package fr.alvitec.corosol.classfile.attribute;

import fr.alvitec.corosol.classfile.JClassFileItem;

/**
 * One entry of a Code attribute's exception table. A catch type index of 0 catches everything.
 */
public interface JExceptionHandler extends JClassFileItem {

   public int getStartPC();

   public void setStartPC(int startPC);

   public int getEndPC();

   /**
    * Exclusive: a handler covers startPC up to, but not including, endPC.
    */
   public void setEndPC(int endPC);

   public int getHandlerPC();

   public void setHandlerPC(int handlerPC);

   public int getCatchTypeIndex();

   /**
    * Otherwise, the index of a Class constant.
    */
   public void setCatchTypeIndex(int catchTypeIndex);

}

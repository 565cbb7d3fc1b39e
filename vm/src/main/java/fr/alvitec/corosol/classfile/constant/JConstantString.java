package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_String: a java.lang.String whose text is a Utf8 entry.
 */
public interface JConstantString extends JLoadableConstant {

    /**
     * The text of the Utf8 entry at stringIndex.
     */
    public String getString();

    public int getStringIndex();

    public void setStringIndex(int stringIndex);

}

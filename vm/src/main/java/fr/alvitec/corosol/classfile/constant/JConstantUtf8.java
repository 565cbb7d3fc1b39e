package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_Utf8: a name, a descriptor or a string's text.
 */
public interface JConstantUtf8 extends JConstant {

    /**
     * The entry's text as a Java string.
     */
    public String getString();

    public void setString(String string);

}

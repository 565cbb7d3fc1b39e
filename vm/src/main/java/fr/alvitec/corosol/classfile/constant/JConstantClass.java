package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_Class: a class named by a Utf8 entry, in internal form ("java/lang/String").
 */
public interface JConstantClass extends JConstant {

    public String getClassName();

    /**
     * The index of the Utf8 entry that holds the name.
     */
    public int getNameIndex();

    public void setNameIndex(int nameIndex);

}

package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_NameAndType: a member name and descriptor, both Utf8 entries.
 */
public interface JConstantNameAndType extends JConstant {

    public String getName();

    public String getDescriptor();

    /**
     * Both indices name Utf8 entries.
     */
    public int getNameIndex();

    public void setNameIndex(int nameIndex);

    public int getDescriptorIndex();

    public void setDescriptorIndex(int descriptorIndex);

}

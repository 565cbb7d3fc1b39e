package fr.alvitec.corosol.classfile.constant;

/**
 * What field, method and interface method references share: a Class entry and a NameAndType
 * entry, resolved through the pool.
 */
public interface JConstantMemberref extends JConstant {

    /**
     * Class name in internal form, resolved through the Class entry.
     */
    public String getClassName();

    public String getName();

    public String getDescriptor();

    /**
     * Index of the Class entry; the NameAndType index works the same way.
     */
    public int getClassIndex();

    public void setClassIndex(int classIndex);

    public int getNameAndTypeIndex();

    public void setNameAndTypeIndex(int nameAndTypeIndex);

    /**
     * True once the instructions using this constant stored what it resolves to.
     */
    public boolean isResolved();

}

/*
 * Stores a field, method or interface method reference as two pool indices, the class and the
 * name-and-type. The class name, name and descriptor are looked up through the pool on every call,
 * never cached, so they follow the current indices. readItem reads the two indices after the tag
 * the pool has already consumed, and writeItem writes the tag back in front of them.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantMemberref;
import fr.alvitec.corosol.classfile.constant.JConstantNameAndType;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * Base of the field, method and interface method references: a Class index and a NameAndType
 * index, resolved through the pool on each call.
 */
public abstract class AbstractJConstantMemberref extends AbstractJConstant implements JConstantMemberref {

    private int classIndex;

    private int nameAndTypeIndex;

    protected AbstractJConstantMemberref(int tag) {
        // Length 1: a member reference takes one pool index.
        super(tag, 1);
    }

    public String getClassName() {
        return ((JConstantClass) constantPool.getConstant(classIndex)).getClassName();
    }

    public String getName() {
        return ((JConstantNameAndType) constantPool.getConstant(nameAndTypeIndex)).getName();
    }

    public String getDescriptor() {
        return ((JConstantNameAndType) constantPool.getConstant(nameAndTypeIndex)).getDescriptor();
    }

    public int getClassIndex() {
        return classIndex;
    }

    public void setClassIndex(int classIndex) {
        this.classIndex = classIndex;
    }

    public int getNameAndTypeIndex() {
        return nameAndTypeIndex;
    }

    public void setNameAndTypeIndex(int nameAndTypeIndex) {
        this.nameAndTypeIndex = nameAndTypeIndex;
    }

    public void readItem(JClassFileInput in) throws IOException {
        classIndex = in.readUnsignedShort();
        nameAndTypeIndex = in.readUnsignedShort();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        // The tag is written here because readItem does not read it; the pool reads it first to
        // pick the implementation.
        out.write(getTag());
        out.writeShort(classIndex);
        out.writeShort(nameAndTypeIndex);
    }

    public String toString() {
        // Prints e.g. "CONSTANT_METHODREF : java/lang/Object.<init> ()V" when the pool holds those
        // entries.
        return getTagName() + " : " + getClassName() + "." + getName() + " " + getDescriptor();
    }

}

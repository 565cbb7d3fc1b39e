package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_InterfaceMethodref; it reads like a Methodref.
 */
public interface JConstantInterfaceMethodref extends JConstantMethodref {

}

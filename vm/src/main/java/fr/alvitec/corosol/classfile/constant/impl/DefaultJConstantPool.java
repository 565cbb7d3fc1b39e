/*
 * Keeps a class file's constant pool as an index-ordered list plus per-tag lookup lists, so that
 * constants can be read from a class file, added without duplicates and written back. Each
 * addConstantX method scans its tag's list of Entry records for an equal value and returns that
 * entry's index. If none matches, it creates the constant through the implementation repository,
 * adds the constants it refers to first, then appends the new one with addConstant. Slot 0 stays
 * null, and a constant of length 2 is followed by a null slot, so list positions equal pool
 * indices.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstant;
import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantDouble;
import fr.alvitec.corosol.classfile.constant.JConstantFieldref;
import fr.alvitec.corosol.classfile.constant.JConstantFloat;
import fr.alvitec.corosol.classfile.constant.JConstantInteger;
import fr.alvitec.corosol.classfile.constant.JConstantInterfaceMethodref;
import fr.alvitec.corosol.classfile.constant.JConstantLong;
import fr.alvitec.corosol.classfile.constant.JConstantMethodref;
import fr.alvitec.corosol.classfile.constant.JConstantNameAndType;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JConstantString;
import fr.alvitec.corosol.classfile.constant.JConstantUtf8;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultJConstantPool implements JConstantPool {

    /**
     * Shared by every pool; newConstant asks it to create the constant object for a tag number.
     */
    private static final JImplementationRepository repository = JImplementationRepository.getInstance();

    /**
     * Position equals pool index: slot 0 is null and each constant is followed by getLength() - 1
     * null slots, so size() is always the next free index.
     */
    private List constants = new ArrayList();

    /**
     * Per-tag lookup lists of Entry, indexed by tag number; addConstant widens the array when a
     * larger tag arrives.
     */
    private List[] list = new List[15];
    
    /**
     * Pairs a constant with its pool index, so a lookup hit can return the index without searching
     * the index list.
     */
    private static class Entry {

        int index;

        JConstant constant;

        public Entry(JConstant constant, int index) {
            this.constant = constant;
            this.index = index;
        }

    }

    /**
     * Starts every tag slot with an empty list and reserves slot 0, so the first constant added
     * gets index 1.
     */
    public DefaultJConstantPool() {
        for (int i = 0; i < list.length; i++) {
            list[i] = new ArrayList();
        }
        constants.add(null);
    }

    /**
     * Creates a JConstant of the specified tag through the implementation
     * repository.
     */
    private JConstant newConstant(int tag) {
        return (JConstant) repository.create(tag);
    }

    /**
     * Appends the constant at index length() and records it under its tag without checking for
     * duplicates; the addConstantX methods do that check first. For example, in a pool of length
     * 5, a constant of length 2 gets index 5, slot 6 becomes null and the next constant gets index
     * 7.
     */
    public int addConstant(JConstant constant) {
        int index = length();
        constant.setConstantPool(this);
        constants.add(constant);
        int len = constant.getLength();
        for (int i = 1; i < len; i++)
            constants.add(null);
        int tag = constant.getTag();
        // The array grows relative to the tag, not to its current size; for example, tag 15 with
        // 15 slots gives 30 slots. The new slots get empty lists so later lookups can index them
        // without null checks.
        if (tag >= list.length) {
            List[] tmp = new List[tag * 2];
            System.arraycopy(list, 0, tmp, 0, list.length);
            for (int i = list.length; i < tmp.length; i++)
                tmp[i] = new ArrayList();
            list = tmp;
        }
        list[tag].add(new Entry(constant, index));
        return index;
    }

    /**
     * Returns the index of the first Utf8 entry whose text equals the argument, or adds a new one
     * at the end when none does; the scan is linear in the number of Utf8 entries.
     */
    public int addConstantUtf8(String string) {
        int index = -1;
        List constantList = list[CONSTANT_UTF8];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantUtf8 constant = (JConstantUtf8) entry.constant;
            if (string.equals(constant.getString())) {
                index = entry.index;
                break;
            }
        }
        if (index == -1) {
            JConstantUtf8 constant = (JConstantUtf8) newConstant(CONSTANT_UTF8);
            constant.setString(string);
            index = addConstant(constant);
        }
        return index;
    }

    /**
     * Reuses a String entry whose resolved text matches; otherwise the Utf8 entry is found or
     * added first, so a new String constant gets a higher index than the text it points to.
     */
    public int addConstantString(String string) {
        int index = -1;
        List constantList = list[CONSTANT_STRING];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantString constant = (JConstantString) entry.constant;
            if (string.equals(constant.getString())) {
                index = entry.index;
                break;
            }
        }
        if (index == -1) {
            JConstantString constant = (JConstantString) newConstant(CONSTANT_STRING);
            int stringIndex = addConstantUtf8(string);
            constant.setStringIndex(stringIndex);
            index = addConstant(constant);
        }
        return index;
    }

    /**
     * Matches on the class name; a new Class constant shares any Utf8 entry that already holds
     * that name, such as one added through addConstantString.
     */
    public int addConstantClass(String className) {
        int classIndex = -1;
        List constantList = list[CONSTANT_CLASS];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantClass constant = (JConstantClass) entry.constant;
            if (className.equals(constant.getClassName())) {
                classIndex = entry.index;
                break;
            }
        }
        if (classIndex == -1) {
            JConstantClass constant = (JConstantClass) newConstant(CONSTANT_CLASS);
            int nameIndex = addConstantUtf8(className);
            constant.setNameIndex(nameIndex);
            classIndex = addConstant(constant);
        }
        return classIndex;
    }

    /**
     * Matches only when class name, name and descriptor all match. Otherwise the Class and
     * NameAndType entries are resolved or added before the Fieldref, so its index is above both.
     */
    public int addConstantFieldref(String className, String name,
            String desc) {
        int fieldIndex = -1;
        List constantList = list[CONSTANT_FIELDREF];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantFieldref constant = (JConstantFieldref) entry.constant;
            if (className.equals(constant.getClassName()) && name.equals(constant.getName())
                    && desc.equals(constant.getDescriptor())) {
                fieldIndex = entry.index;
                break;
            }
        }
        if (fieldIndex == -1) {
            int classIndex = addConstantClass(className);
            int nameAndTypeIndex = addConstantNameAndType(name, desc);
            JConstantFieldref constant = (JConstantFieldref) newConstant(CONSTANT_FIELDREF);
            constant.setClassIndex(classIndex);
            constant.setNameAndTypeIndex(nameAndTypeIndex);
            fieldIndex = addConstant(constant);
        }
        return fieldIndex;
    }

    /**
     * Same lookup and dependency order as addConstantFieldref, but kept in the Methodref list, so
     * a method and a field with identical strings get separate entries that share the Class and
     * NameAndType ones.
     */
    public int addConstantMethodref(String className, String name,
            String desc) {
        int methodIndex = -1;
        List constantList = list[CONSTANT_METHODREF];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantMethodref constant = (JConstantMethodref) entry.constant;
            if (className.equals(constant.getClassName()) && name.equals(constant.getName())
                    && desc.equals(constant.getDescriptor())) {
                methodIndex = entry.index;
                break;
            }
        }
        if (methodIndex == -1) {
            int classIndex = addConstantClass(className);
            int nameAndTypeIndex = addConstantNameAndType(name, desc);
            JConstantMethodref constant = (JConstantMethodref) newConstant(CONSTANT_METHODREF);
            constant.setClassIndex(classIndex);
            constant.setNameAndTypeIndex(nameAndTypeIndex);
            methodIndex = addConstant(constant);
        }
        return methodIndex;
    }

    /**
     * Kept apart from plain method references: the same class, name and descriptor passed here and
     * to addConstantMethodref give two entries.
     */
    public int addConstantInterfaceMethodref(String className,
            String name, String desc) {
        int methodIndex = -1;
        List constantList = list[CONSTANT_INTERFACEMETHODREF];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantInterfaceMethodref constant = (JConstantInterfaceMethodref) entry.constant;
            if (className.equals(constant.getClassName()) && name.equals(constant.getName())
                    && desc.equals(constant.getDescriptor())) {
                methodIndex = entry.index;
                break;
            }
        }
        if (methodIndex == -1) {
            int classIndex = addConstantClass(className);
            int nameAndTypeIndex = addConstantNameAndType(name, desc);
            JConstantInterfaceMethodref constant = (JConstantInterfaceMethodref) newConstant(CONSTANT_INTERFACEMETHODREF);
            constant.setClassIndex(classIndex);
            constant.setNameAndTypeIndex(nameAndTypeIndex);
            methodIndex = addConstant(constant);
        }
        return methodIndex;
    }

    /**
     * Adds the name's Utf8 entry before the descriptor's, so when both strings are new the
     * descriptor gets the index right after the name; equal name and descriptor strings resolve to
     * one Utf8 entry.
     */
    public int addConstantNameAndType(String name, String descriptor) {
        int nameAndTypeIndex = -1;
        List constantList = list[CONSTANT_NAMEANDTYPE];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantNameAndType constant = (JConstantNameAndType) entry.constant;
            if (name.equals(constant.getName()) && descriptor.equals(constant.getDescriptor())) {
                nameAndTypeIndex = entry.index;
                break;
            }
        }
        if (nameAndTypeIndex == -1) {
            JConstantNameAndType constant = (JConstantNameAndType) newConstant(CONSTANT_NAMEANDTYPE);
            int nameIndex = addConstantUtf8(name);
            int descriptorIndex = addConstantUtf8(descriptor);
            constant.setNameIndex(nameIndex);
            constant.setDescriptorIndex(descriptorIndex);
            nameAndTypeIndex = addConstant(constant);
        }
        return nameAndTypeIndex;
    }

    /**
     * Deduplicates by exact int value, so each distinct value occupies one entry.
     */
    public int addConstantInteger(int intValue) {
        int index = -1;
        List constantList = list[CONSTANT_INTEGER];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantInteger constant = (JConstantInteger) entry.constant;
            if (intValue == constant.getIntValue()) {
                index = entry.index;
                break;
            }
        }
        if (index == -1) {
            JConstantInteger constant = (JConstantInteger) newConstant(CONSTANT_INTEGER);
            constant.setIntValue(intValue);
            index = addConstant(constant);
        }
        return index;
    }

    /**
     * Matches with ==, so a NaN argument never finds a match and adds a new entry on every call,
     * while 0.0f and -0.0f match each other.
     */
    public int addConstantFloat(float floatValue) {
        int index = -1;
        List constantList = list[CONSTANT_FLOAT];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantFloat constant = (JConstantFloat) entry.constant;
            if (floatValue == constant.getFloatValue()) {
                index = entry.index;
                break;
            }
        }
        if (index == -1) {
            JConstantFloat constant = (JConstantFloat) newConstant(CONSTANT_FLOAT);
            constant.setFloatValue(floatValue);
            index = addConstant(constant);
        }
        return index;
    }

    public int addConstantLong(long longValue) {
        int index = -1;
        List constantList = list[CONSTANT_LONG];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantLong constant = (JConstantLong) entry.constant;
            if (longValue == constant.getLongValue()) {
                index = entry.index;
                break;
            }
        }
        if (index == -1) {
            JConstantLong constant = (JConstantLong) newConstant(CONSTANT_LONG);
            constant.setLongValue(longValue);
            index = addConstant(constant);
        }
        return index;
    }

    /**
     * Same == matching as addConstantFloat: NaN adds a new entry each time, and 0.0 and -0.0 share
     * one.
     */
    public int addConstantDouble(double doubleValue) {
        int index = -1;
        List constantList = list[CONSTANT_DOUBLE];
        int len = constantList.size();
        for (int i = 0; i < len; i++) {
            Entry entry = (Entry) constantList.get(i);
            JConstantDouble constant = (JConstantDouble) entry.constant;
            if (doubleValue == constant.getDoubleValue()) {
                index = entry.index;
                break;
            }
        }
        if (index == -1) {
            JConstantDouble constant = (JConstantDouble) newConstant(CONSTANT_DOUBLE);
            constant.setDoubleValue(doubleValue);
            index = addConstant(constant);
        }
        return index;
    }

    /**
     * Counts slot 0 and the null slots after two-slot constants; this is the count that writeItem
     * stores.
     */
    public int length() {
        return constants.size();
    }

    /**
     * Returns null for index 0 and for the slot after a two-slot constant. An index at or past
     * length() fails in ArrayList.get.
     */
    public JConstant getConstant(int index) {
        return (JConstant) constants.get(index);
    }

    /**
     * Walks from index 1 and steps by each constant's length to skip the padding slots, so the
     * array holds only real constants in index order; an empty pool gives an empty array.
     */
    public JConstant[] getConstants() {
        List constants = this.constants;
        int count = length();
        List list = new ArrayList();
        JConstant c = null;
        for (int i = 1; i < count; i += c.getLength()) {
            c = (JConstant) constants.get(i);
            list.add(c);
        }
        return (JConstant[]) list.toArray(new JConstant[0]);
    }

    /**
     * Same walk as getConstants, returned as an iterator for toString and writeItem.
     */
    private Iterator constants() {
        List constants = this.constants;
        int count = length();
        List list = new ArrayList();
        JConstant c = null;
        for (int i = 1; i < count; i += c.getLength()) {
            c = (JConstant) constants.get(i);
            list.add(c);
        }
        return list.iterator();
    }

    /**
     * One line per constant in index order, with no trailing newline.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (Iterator iterator = constants(); iterator.hasNext();) {
            buffer.append(iterator.next());
            if (iterator.hasNext())
                buffer.append('\n');
        }
        return buffer.toString();
    }

    /**
     * The pool acts as its own pool, so the setter below leaves the state unchanged.
     */
    public JConstantPool getConstantPool() {
        return this;
    }

    public void setConstantPool(JConstantPool constantPool) {
    }

    /**
     * Reads the count, then each constant's tag byte and body. The constants are appended with
     * addConstant only after the whole pool is read; because slot 0 is reserved and two-slot
     * constants are padded, each gets the same index it had in the file.
     */
    public void readItem(JClassFileInput in) throws IOException {
        constants = new ArrayList();
        // index 0 of a constant pool is never used
        constants.add(null);
        // The count includes slot 0 and the padding slots; for example, a count of 4 reads
        // constants for indices 1 to 3.
        int count = in.readUnsignedShort();
        List list = new ArrayList();
        JConstant constant = null;
        // constant is assigned in the body before the update reads getLength. A constant of length 2 uses
        // two index numbers, as in the class file.
        for (int i = 1; i < count; i += constant.getLength()) {
            // The pool reads the tag to pick the implementation, so a constant's own readItem
            // reads only what follows the tag.
            int tag = in.readUnsignedByte();
            constant = newConstant(tag);
            constant.readItem(in);
            list.add(constant);
        }
        // Adding here sets this pool on each constant and registers it in its tag's lookup list,
        // so later addConstantX calls reuse these entries.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            addConstant((JConstant) it.next());
        }
    }

    /**
     * Writes length() as the count, then each constant in index order. Each constant writes its
     * own tag byte before its data, so readItem can read the result back into the same slots.
     */
    public void writeItem(JClassFileOutput out) throws IOException {
        out.writeShort(length());
        for (Iterator iterator = constants(); iterator.hasNext();) {
            JConstant constant = (JConstant) iterator.next();
            constant.writeItem(out);
        }
    }

}

/*
 * A Utf8 constant, one pool slot wide, that holds its text directly. Its text goes through the
 * stream's UTF read and write methods, and writeItem puts the tag byte first because the pool
 * reads the tag itself.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JConstantUtf8;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

public class DefaultJConstantUtf8 extends AbstractJConstant implements JConstantUtf8 {

    private String string;

    public DefaultJConstantUtf8() {
        super(JConstantPool.CONSTANT_UTF8, 1);
    }

    public DefaultJConstantUtf8(String string) {
        super(JConstantPool.CONSTANT_UTF8, 1);
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    /**
     * Needs no pool, unlike a String constant, because the text is stored in this object.
     */
    public void readItem(JClassFileInput in) throws IOException {
        string = in.readUTF();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(JConstantPool.CONSTANT_UTF8);
        out.writeUTF(string);
    }

    public String toString() {
        return "CONSTANT_UTF8 : " + getString();
    }

}

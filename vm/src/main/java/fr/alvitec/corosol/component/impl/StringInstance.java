package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JField;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Builds a host String from the interpreted string's value and coder fields: the bytes are Latin-1
 * when coder is 0, and UTF-16 in the platform's byte order when it is 1.
 */
public class StringInstance extends DefaultJClassInstance {

	@Override
	public Object getNativeObject() {
		JClass type = getType();
		JField valueField, coderField;
		try {
			// The interpreted string class must declare these two fields, or a RuntimeException
			// is thrown.
			valueField = type.getDeclaredField("value");
			coderField = type.getDeclaredField("coder");
		} catch (final NoSuchFieldException e) {
			throw new RuntimeException(e);
		}

		JArray valueArray = (JArray) getObject(valueField);
		byte[] value = (byte[]) valueArray.getNativeObject();
		if (getByte(coderField) == 0) {
			return new String(value, StandardCharsets.ISO_8859_1);
		}
		boolean bigEndian = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
		return new String(value, Charset.forName(bigEndian ? "UTF-16BE" : "UTF-16LE"));
	}

}

package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JField;

/**
 * Builds a host String from the interpreted string's value, offset and count fields.
 */
public class StringInstance extends DefaultJClassInstance {

	@Override
	public Object getNativeObject() {
		JClass type = getType();
		JField valueField = null, offsetField = null, countField = null;
		try {
			// The interpreted string class must declare these three fields, or a RuntimeException
			// is thrown.
			valueField = type.getDeclaredField("value");
			offsetField = type.getDeclaredField("offset");
			countField = type.getDeclaredField("count");
		} catch (final NoSuchFieldException e) {
			throw new RuntimeException(e);
		}

		JArray valueArray = (JArray) getObject(valueField);
		char[] value = (char[]) valueArray.getNativeObject();
		int offset = getInt(offsetField);
		int count = getInt(countField);

		// Only the count characters starting at offset are used, so a shared char array yields the
		// right substring.
		return new String(value, offset, count);
	}

}

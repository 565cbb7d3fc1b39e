/*
 * Declares one operation that turns a method's code attribute into a rewritten one.
 */
package fr.alvitec.corosol.component.proxy;

import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.component.JObject;

public interface JMetaTransformer extends JObject {
	
	public JCodeAttribute metaTransform(JCodeAttribute code);

}

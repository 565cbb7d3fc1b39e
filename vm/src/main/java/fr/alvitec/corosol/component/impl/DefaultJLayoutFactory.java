package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JArrayLayout;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLayout;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JLayoutFactory;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cette classe est l'implémentation par défaut de l'interface
 * {@link fr.alvitec.corosol.component.JLayoutFactory JLayoutFactory}.
 * Pour chaque type d'objet ou de contenu de tableau, la forme de la
 * représentation en mémoire est construite à la première demande puis
 * conservée. Ceci permet de calculer les différentes positions
 * en mémoire.
 * <p>
 * Un appel à {@link #updateLayouts} recalcule toutes les
 * représentations déjà construites.
 * 
 */
public class DefaultJLayoutFactory implements JLayoutFactory {
	/**
	 * Implémentation de l'interface
	 * {@link fr.alvitec.corosol.component.JClassLayout JClassLayout}
	 * pour un objet {@link fr.alvitec.corosol.component.JClass JClass}.
	 * 
	 */
	private class JClassLayoutImpl implements JClassLayout {
		/**
		 * La table de corespondance des champs et de la position
		 * en mémoire dans le heap.
		 */
		private Map map;
		
		/**
		 * La forme de l'objet représenté en mémoire.
		 */
		private JClass type;
		
		/**
		 * La taille de l'objet représenté en mémoire.
		 */
		private int size;
		
		/**
		 * Le constructeur de la classe.
		 * 
		 * @param type la forme de l'objet représenté en mémoire.
		 */
		public JClassLayoutImpl(JClass type) {
			init(type);
		}
		
		public void update() {
			init(this.type);
		}

		/**
		 * Initialise la représentation d'un objet en mémoire de
		 * forme <code>type</code>. Cela implique la création de
		 * la table des positions.
		 * 
		 * @param type la forme de l'objet
		 */
		private void init(JClass type) {
      // Instance fields get consecutive offsets starting at 0 with no padding. The most-derived
      // class's fields come first, then each superclass in turn. For example, int a then long b
      // gives offsets 0 and 4 and a size of 12. Static fields take no space.
      JHeap heap = DefaultJLayoutFactory.this.heap;
			int size = 0;
			Map map = new HashMap();
			
			JClass c = type;
			while (c != null) {
				JField[] fields = c.getDeclaredFields();
				for (int i = 0, len = fields.length; i < len; i++) {
					if (!fields[i].isStatic()) {
						map.put(fields[i], new Integer(size));
						size += heap.sizeof(fields[i].getType());
					}
				}
				c = c.getSuperclass();
			}
			
			// The fields are assigned only after the full pass, so a rebuilt layout replaces the
			// old one at once.
			this.map = map;
			this.size = size;
			this.type = type;
		}

		public JHeap getHeap() {
			return DefaultJLayoutFactory.this.heap;
		}

		public JClass getInstanceType() {
			return type;
		}

		public int getInstanceSize() {
			return size;
		}

		/**
		 * Throws NullPointerException for a field that is not an instance field of this type or
		 * its superclasses.
		 */
		public int getPosition(JField field) {
			Integer position = (Integer) map.get(field);
			return position.intValue();
		}

		public Object getNativeObject() {
			return this;
		}
	}
	
	/**
	 * Implémentation de l'interface
	 * {@link fr.alvitec.corosol.component.JArrayLayout JArrayLayout}
	 * pour un tableau.
	 * 
	 */
	private class JArrayLayoutImpl implements JArrayLayout {
		/**
		 * La taille de chaque case du tableaux.
		 */
		private int componentSize;
		
		/**
		 * Le type du contenu de chaque case du tableau.
		 */
		private JClass componentType;
		
		/**
		 * Le constructeur de la classe
		 * 
		 * @param componentType le type du contenu
		 */
		public JArrayLayoutImpl(JClass componentType) {
			init(componentType);
		}
		
		public void update() {
			init(this.componentType);
		}

		/**
		 * Initialise la représentation d'un tableau dont les case
		 * contiennent des objets de type <code>componentType</code>.
		 * Et notamment calcule la taille nécessaire pour représenter
		 * ce type en mémoire.
		 * <p>
		 * @param componentType le type du contenu
		 */
		private void init(JClass componentType) {
			this.componentType = componentType;
			this.componentSize =
        DefaultJLayoutFactory.this.heap.sizeof(componentType);
		}
		
		public JHeap getHeap() {
			return DefaultJLayoutFactory.this.heap;
		}

		public JClass getComponentType() {
			return componentType;
		}

		public int getComponentSize() {
			return componentSize;
		}

		/**
		 * Offsets are relative to the start of the array's elements. For example, index 3 with
		 * 4-byte ints gives offset 12. No bounds check is made.
		 */
		public int getPosition(int index) {
			return index * componentSize;
		}

		public Object getNativeObject() {
			return this;
		}
	}
	
	/**
	 * Le tas de la machine virtuelle.
	 */
	private JHeap heap;
	
	/**
	 * La table de correspondance entre les forme et les
	 * {@link fr.alvitec.corosol.component.JClassLayout JClassLayout}.
	 */
	private Map classLayouts = new HashMap();
	
	/**
	 * La table de correspondance entre les type d'objet dans le tableau et les
	 * {@link fr.alvitec.corosol.component.JArrayLayout JArrayLayout}.
	 */
	private Map arrayLayouts = new HashMap();
	

	public Class getComponentClass() {
		return JLayoutFactory.class;
	}

	public void configure(JVirtualMachine jvm) {
		this.heap = (JHeap) jvm.getComponent(JHeap.class);
	}
	
	public void replace(JVMComponent component) {}

	/**
	 * Layouts are built on first request and cached per type, so every caller shares one instance.
	 * The HashMap is not synchronized.
	 */
	public JClassLayout getClassLayout(JClass type) {
		JClassLayout layout = (JClassLayout) classLayouts.get(type);
		if (layout == null) {
			layout = new JClassLayoutImpl(type);
			classLayouts.put(type, layout);
		}
		return layout;
	}

	public JArrayLayout getArrayLayout(JClass componentType) {
		JArrayLayout layout = (JArrayLayout) arrayLayouts.get(componentType);
		if (layout == null) {
			layout = new JArrayLayoutImpl(componentType);
			arrayLayouts.put(componentType, layout);
		}
		return layout;
	}
	
	/**
	 * Recomputes every cached layout against the current heap field, because sizes depend on the
	 * heap's reference size. The heap parameter is not used.
	 */
	public void updateLayouts(JHeap heap) {
		for (Iterator it = classLayouts.values().iterator(); it.hasNext();) {
			JClassLayoutImpl layout = (JClassLayoutImpl) it.next();
			layout.update();
		}
		for (Iterator it = arrayLayouts.values().iterator(); it.hasNext();) {
			JArrayLayoutImpl layout = (JArrayLayoutImpl) it.next();
			layout.update();
		}
	}
}

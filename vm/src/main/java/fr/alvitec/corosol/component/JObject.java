package fr.alvitec.corosol.component;

/**
 * Marker for the classes that live on the host: the VM does not interpret them, it creates
 * them and calls them through reflection.
 */
public interface JObject {
}

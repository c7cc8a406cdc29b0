package com.mirevo.common;

/**
 * A universally unique identifier: a random (version 4) UUID, written in the usual
 * 8-4-4-4-12 hexadecimal form.
 */
public final class UUID implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final java.util.UUID value;

	/**
	 * Only randomUUID creates instances.
	 */
	private UUID(java.util.UUID value) {
		this.value = value;
	}

	public static UUID randomUUID() {
		return new UUID(java.util.UUID.randomUUID());
	}

	public boolean equals(Object obj) {
		// Equal when the wrapped values are equal; a UUID is never equal to a java.util.UUID.
		return obj instanceof UUID && value.equals(((UUID) obj).value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value.toString();
	}
}

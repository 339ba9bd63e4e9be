/*
 * Immutable delivery-person value: the id and name are final, set once in the constructor, and
 * either may be null.
 */
package obnodor.models;

import java.io.Serializable;

/**
 * Entregador.
 */
public class Motoboy implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer id;
	private final String name;

	public Motoboy(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}

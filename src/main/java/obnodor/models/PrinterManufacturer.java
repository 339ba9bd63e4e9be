package obnodor.models;

import java.util.Objects;

/**
 * Manufacturers of the PrinterModel models. Must not refer to PrinterModel: the two enums would
 * initialise each other.
 */
public enum PrinterManufacturer {
	BEMATECH("Bematech"),
	DARUMA("Daruma"),
	GENERIC("Genérica");

	private final String name;

	private PrinterManufacturer(String name) {
		this.name = Objects.requireNonNull(name);
	}

	public String getName() {
		return name;
	}

}

/*
 * Fixed list of supported printer models, each with a manufacturer, a numeric id and a display
 * name. findById looks a model up by id, while toString and getNames give the labels for display,
 * in declaration order.
 */
package obnodor.models;

import obnodor.util.I18n;

import java.util.Objects;

public enum PrinterModel {
	BEMATECH_MP_4200_TH(PrinterManufacturer.BEMATECH, 1, "MP-4200 TH"),
	DARUMA_DR_800(PrinterManufacturer.DARUMA, 2, "DR800"),
	/**
	 * This name is translated once, when the enum class is initialized, so a later language change
	 * does not update it.
	 */
	GENERIC_UNFORMATTED_TEXT(PrinterManufacturer.GENERIC, 3, I18n.translate("printerModelUnformattedText")),
	GENERIC_ESC_POS(PrinterManufacturer.GENERIC, 4, "ESC-POS"),;

	private final PrinterManufacturer manufacturer;
	private final int id;
	private final String name;
	
	private PrinterModel(PrinterManufacturer manufacturer, int id, String name) {
		this.manufacturer = Objects.requireNonNull(manufacturer);
		this.id = id;
		this.name = Objects.requireNonNull(name);
	}

	public PrinterManufacturer getManufacturer() {
		return manufacturer;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getManufacturerPlusModelName() {
		return manufacturer.getName() + " " + name;
	}
	
    public static String[] getNames(){
        String[] names = new String[PrinterModel.values().length];
        for (int i = 0; i < PrinterModel.values().length; i++) {
            names[i] = PrinterModel.values()[i].getName();
        }
        return names;
    }
    
	@Override
	public String toString() {
		return getManufacturerPlusModelName();
	}

    public static PrinterModel findById(int id) {
    	for (PrinterModel model : values()) {
			if(model.getId() == id) {
				return model;
			}
		}
    	// An unknown id, such as 0 or 5, returns null rather than throwing.
    	return null;
	}
	
}

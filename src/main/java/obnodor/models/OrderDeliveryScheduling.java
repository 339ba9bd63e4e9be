/*
 * Holds one delivery service's scheduling settings: a display name, a key, and an optional image
 * given as a URL or as a loaded Swing icon. The name and key must be non-null. toString returns
 * the name, so a Swing list or combo box holding these objects shows the service name.
 */
package obnodor.models;

import java.io.Serializable;
import java.util.Objects;

import javax.swing.ImageIcon;

/**
 * Classe com configuração do serviço de delivery para agendamento
 * 
 *
 */
public class OrderDeliveryScheduling implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private final String deliveryServiceName;
	private final String key;
	private final String imageUrl;
	private final ImageIcon imageData;

	public OrderDeliveryScheduling(String deliveryServiceName, String key, String imageUrl, ImageIcon imageData) {
		// A null name or key throws NullPointerException here, so no instance can exist without
		// them.
		this.deliveryServiceName = Objects.requireNonNull(deliveryServiceName);
		this.key =  Objects.requireNonNull(key);
		this.imageUrl = imageUrl;
		this.imageData = imageData;
	}
	
	public String getDeliveryServiceName() {
		return deliveryServiceName;
	}

	public String getKey() {
		return key;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public ImageIcon getImageData() {
		return imageData;
	}

	@Override
    public String toString() {
        return deliveryServiceName;
    }


}

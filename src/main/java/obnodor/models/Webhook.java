package obnodor.models;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Modela um webhook, que pode ser um canal diferente de entrega que não o próprio DeliveryApp OU pode ser o Loggi na situação em que diz
 * respeito a cumprimento da própria entrega pelo Loggi.
 */
public class Webhook extends OrderDeliveryScheduling implements Serializable {
    private static final long serialVersionUID = 1L;
    public final static int LOGGI_WEBHOOK_ID = -1;
    public final static String LOGGI_WEBHOOK_NAME = "Loggi";

    private final int id;

    public Webhook(int id, String deliveryServiceName, String deliveryServiceLogoUrl, ImageIcon deliveryServiceLogo) {
        // The second argument is the same for every webhook, whatever deliveryServiceName is
        // passed.
        super(deliveryServiceName, "loggi", deliveryServiceLogoUrl, deliveryServiceLogo);
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Both id and name must match; an id of LOGGI_WEBHOOK_ID with any other service name returns
     * false.
     */
    public boolean isLoggi(){
        return (LOGGI_WEBHOOK_ID == id) && LOGGI_WEBHOOK_NAME.equals(getDeliveryServiceName());
    }
}

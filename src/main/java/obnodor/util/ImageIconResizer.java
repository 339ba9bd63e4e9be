package obnodor.util;

import java.awt.Image;
import javax.swing.ImageIcon;

public final class ImageIconResizer {

	private ImageIconResizer() {
		//Evitando instanciação desta classe utilitária
	}

	/** Carrega a imagem do classpath (caminho absoluto) no tamanho pedido. */
	public static ImageIcon resize(String path, int width, int height) {
		return resize(new ImageIcon(ImageIconResizer.class.getResource(path)), width, height);
	}

	public static ImageIcon resize(ImageIcon icon, int width, int height) {
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_DEFAULT));
	}
}

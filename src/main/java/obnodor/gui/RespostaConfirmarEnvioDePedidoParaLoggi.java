package obnodor.gui;

import javax.swing.JOptionPane;

/**
 * Resposta do usuário à confirmação de envio do pedido para a Loggi (JPanelOrderShow): o
 * resultado do JOptionPane e se o entregador deve trazer a maquineta.
 */
public class RespostaConfirmarEnvioDePedidoParaLoggi {

    private final int result;
    private final boolean trazerMaquinetaDaLoggi;

    public RespostaConfirmarEnvioDePedidoParaLoggi(final int result, final boolean trazerMaquinetaDaLoggi) {
        this.result = result;
        this.trazerMaquinetaDaLoggi = trazerMaquinetaDaLoggi;
    }

    /**
     * Only YES_OPTION counts; NO or closing the dialog (CLOSED_OPTION) gives false.
     */
    public boolean isResultYes() {
        return result == JOptionPane.YES_OPTION;
    }

    public boolean deveTrazerMaquinetaDaLoggi() {
        return trazerMaquinetaDaLoggi;
    }

}

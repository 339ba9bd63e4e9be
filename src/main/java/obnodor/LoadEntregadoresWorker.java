/*
 * Loads the delivery people from the server in the background, then on the event thread shows
 * either a selector dialog for the given order or the server's message. The JSON response is kept
 * in a field from doInBackground until done(). done() reads the "Motoboys" array into a
 * name-sorted map from name to id, which the selector receives.
 */
package obnodor;

import obnodor.gui.JDEntregadorSelector;
import obnodor.gui.MainGUI;
import obnodor.models.Order;
import obnodor.util.I18n;

import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadEntregadoresWorker extends SwingWorker<Void, Void> {

   private final MainGUI mainGui;
   private final HttpClient httpClient;
   private final Order order;
   private final boolean mostrarMensagemSeNaoHouverEntregadores;
   /**
    * Set by the background fetch and parsed only in done(), after get() has confirmed success.
    */
   private JSONObject json = null;
   private String message = null;

   public LoadEntregadoresWorker(MainGUI mainGui, HttpClient httpClient, Order order, boolean mostrarMensagemSeNaoHouverEntregadores) {
      this.mainGui = Objects.requireNonNull(mainGui);
      this.httpClient = Objects.requireNonNull(httpClient);
      this.order = order;
      this.mostrarMensagemSeNaoHouverEntregadores = mostrarMensagemSeNaoHouverEntregadores;
   }

   @Override
   protected Void doInBackground() throws Exception {
      loadEntregadoresInBackground();
      return null;
   }

   private void loadEntregadoresInBackground() {
      try {
         json = httpClient.getEntregadores(true);
      }
      catch (JSONException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   protected void done() {

      mainGui.hideMessageLoading();

      // A failed load shows the connection failure and no selector.
      try {
         get();
      }
      catch (ExecutionException | InterruptedException exception) {
         MainGUI.dispatchShowServerAccessFailureDialogAndPrintStackTrace(mainGui, exception);
         return;
      }

      // TreeMap keeps the names in alphabetical order for the selector; if two entries share a
      // name, the later id replaces the earlier one.
      SortedMap<String, Integer> mappings = new TreeMap<>();
      try {
         message = json.getString("message");
         JSONArray jsonArray = json.getJSONArray("Motoboys");
         for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonMotoboy = jsonArray.getJSONObject(i);
            mappings.put(jsonMotoboy.getString("name"), jsonMotoboy.getInt("id"));
         }
      }
      catch (JSONException e) {
         // A malformed response is rethrown from done() on the event thread, and no dialog opens.
         throw new RuntimeException(e);
      }

      // With no delivery people, the server message is shown only when the constructor flag asks
      // for it; otherwise nothing is shown.
      if (mappings.isEmpty() && mostrarMensagemSeNaoHouverEntregadores) {
         JOptionPane.showMessageDialog(mainGui, message);
      }
      else if (mappings.size() > 0) {
         JDEntregadorSelector dialogoSelecionarEntregador = new JDEntregadorSelector(mainGui, true, mainGui, mappings, I18n.translate("selectDeliveryman"), message, I18n.translate("select"), I18n.translate("cancel"), httpClient, order, null);
         dialogoSelecionarEntregador.setVisible(true);
      }

   }

}

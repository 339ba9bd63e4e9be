package obnodor;

import obnodor.gui.MainGUI;
import obnodor.models.Account;
import obnodor.models.CheffSolution;
import obnodor.models.Linx;
import obnodor.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystemException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the Linx response directory for status files, reads each one on its own thread and
 * forwards the mapped status to the server for the account that owns the order.
 */
public class LinxSocket {

   /**
    * Group 1 is the order id, and it must match the id written inside the file. Example:
    * "sts42_00000000_000000.ped" gives order id 42.
    */
   private static final Pattern FILENAME_PATTERN = Pattern.compile("^sts([0-9]{1,20})_([0-9]{8})_([0-9]{6})\\.ped$");
   
   private static final PrintStream logOutputStream = System.out;

   /**
    * Watch for files created in the Linx response directory.
    *
    * @param mainGui The main GUI.
    */
   public static void watchReturnFolder(MainGUI mainGui) {

      // The watch service is closed whenever the method ends.
      try (WatchService watcher = FileSystems.getDefault().newWatchService()) {

         String stringResponseDir = Linx.getRespPath();
         log("Resp path = " + stringResponseDir);

         // register() below needs an existing directory, so this returns early when it cannot be
         // created.
         if (false == createDirectoriesIfNotExist(stringResponseDir)) {
            /*
            The return folder must exist, the status files are read from there.
             */
            log("O diretório " + stringResponseDir + " não existe.");
            return;
         }

         Path responseDirAsPath = Paths.get(stringResponseDir);

         // Only creations are registered, so a file overwritten under an existing name raises no
         // event.
         responseDirAsPath.register(watcher, StandardWatchEventKinds.ENTRY_CREATE);

         // Blocks the calling thread until the watch service is closed, the thread is interrupted
         // or the key becomes invalid.
         while (true) {

            WatchKey key;
            try {
               key = watcher.take();
            }
            catch (ClosedWatchServiceException | InterruptedException e) {
               Util.logger(LinxSocket.class, e);
               break;
            }

            for (WatchEvent<?> event : key.pollEvents()) {

               WatchEvent.Kind<?> eventKind = event.kind();

               log("Event kind = " + eventKind.name());

               /*
               We are not handling OVERFLOW events.
                */
               if (eventKind != StandardWatchEventKinds.ENTRY_CREATE && eventKind != StandardWatchEventKinds.ENTRY_MODIFY) {
                  continue;
               }

               /*
               The event context is the file name of the entry, relative to the watched directory.
                */
               Path changedPath = (Path) event.context();

               log("Changed path = " + changedPath.toString());

               // The context is relative to the watched directory; only a single plain name is
               // joined onto it later.
               if (changedPath.getNameCount() != 1) {
                  /*
                  We won't process this, only plain file names directly under the return dir.
                   */
                  log("Won't process changed path: name count = " + changedPath.getNameCount());
                  continue;
               }

               // A file was changed, deal with it.
               dispatchOrderProcessingThread(stringResponseDir, changedPath.toString(), mainGui);

            }

            // Without reset() this key delivers no further events; false means the directory can
            // no longer be watched.
            if (false == key.reset()) {
               /*
               The key is now invalid, and the watcher is not watching anymore.
                */
               break;
            }

         }
      }
      catch (IOException e) {
         Util.logger(CheffSolution.class.getName(), e);
      }
   }

   private static void dispatchOrderProcessingThread(String stringResponseDir, String stringChangedPath, MainGUI mainGui) {
      Thread thread = new Thread(() -> processOrderFile(stringResponseDir, stringChangedPath, mainGui));
      thread.start();
   }

   /**
    * Process an order file that has been changed in the return dir.
    *
    * @param stringResponseDir The full path of the response directory.
    * @param stringChangedPath The name of the file changed inside the response directory.
    * @param mainGui The main GUI.
    */
   private static void processOrderFile(String stringResponseDir, String stringChangedPath, MainGUI mainGui) {

      try {
         /*
         Wait 1 second after the change so the file can finish being written.
          */
         int umSegundo = 1;
         log("Aguardando " + umSegundo + " segundo (terminar de criar arquivo)...");
         // If the sleep is interrupted, the rest of the wait is skipped and processing goes on.
         Thread.sleep(umSegundo * 1000);
      }
      catch (InterruptedException e) {
         // Don't bother.
      }

      /*
      Filenames are sts<pedido_id>_yyyyMMdd_hhmmss.ped

      The file holds a single line such as:
      1|1|Pedido OK
      where the first field is the order id and the second one is the status of the integration.
       */

      Matcher matcher = FILENAME_PATTERN.matcher(stringChangedPath);

      if (false == matcher.matches()) {
         log("O arquivo " + stringChangedPath + " não bate com o padrão do nome de arquivo.");
         return;
      }

      // The pattern guarantees only digits here; the value must still fit in an int.
      Integer orderId = Integer.parseInt(matcher.group(1));

      String stringOrderFullPath = stringResponseDir + File.separator + stringChangedPath;
      log("Order full path = " + stringOrderFullPath);
      File orderFile = new File(stringOrderFullPath);
      List<String> lines;
      try {
         // Undecodable UTF-8 raises an IOException subclass, which is handled by the second catch.
         lines = Files.readAllLines(orderFile.toPath(), StandardCharsets.UTF_8);
      }
      catch (FileSystemException e) {
         /*
         For instance, the file is still being used by another process.
          */
         log("FileSystemException - " + e.getMessage());
         return;
      }
      catch (IOException e) {
         log(e);
         return;
      }

      // An empty file or one with extra lines is moved to the log directory. A single trailing
      // newline does not count as a line.
      if (lines.size() != 1) {
         log("Erro lendo arquivo integração Linx: lines.size() != 1");
         saveLogFile(new File(stringOrderFullPath), stringChangedPath);
         return;
      }
      // Example: "1|1|Pedido OK" splits into ["1", "1", "Pedido OK"]; only the first two fields
      // are used.
      String[] pedidoSplit = lines.get(0).split("\\|");
      if (pedidoSplit.length < 2) {
         log("Erro lendo arquivo integração Linx: pedidoSplit.length = " + pedidoSplit.length);
         saveLogFile(new File(stringOrderFullPath), stringChangedPath);
         return;
      }

      // A non-numeric field throws here and ends this thread, leaving the file in the directory.
      int orderIdInsideFile = Integer.parseInt(pedidoSplit[0]);
      if (orderIdInsideFile != orderId) {
         log("Erro lendo arquivo integração Linx: order Id " + orderIdInsideFile + " != " + orderId);
         saveLogFile(new File(stringOrderFullPath), stringChangedPath);
         return;
      }

      /*
      Código de Status do Pedido
      0 = Erro na importação
      1 = Pedido OK
      2 = Pedido Alocado (Pedido em rota para o cliente)
      3 = Pedido Entregue
      4 = Cancelado
      5 = Cancelado por não atendimento (Ocorrência)
      6 = Recusado
      7 = Pedido Retirado no Local
       */

      int resultado = Integer.parseInt(pedidoSplit[1]);

      /*
      Status sent to the server in the order update.
       */
      Integer orderStatus = null;
      // Maps the Linx code to the server status. Example: 3 and 5 both become 4. Code 1 and
      // unlisted codes leave orderStatus null, so no update is sent and the file is deleted.
      switch(resultado) {

         case 0:
         case 6:
            /*
            0 = Erro na importação
            6 = Recusado
            Move the file to the log dir and skip the status update.
             */
            saveLogFile(new File(stringOrderFullPath), stringChangedPath);
            // orderStatus stays null, so no update is sent. The file has already been moved, so
            // the final delete normally reports it as not deleted.
            orderId = null;
            break;
         case 1:
            /*
            1 = Pedido OK
             */
            break;
         case 2:
            /*
            2 = Pedido Alocado (Pedido em rota para o cliente)
             */
            orderStatus = 1;
            break;
         case 3:
            /*
            3 = Pedido Entregue
             */
            orderStatus = 4;
            break;
         case 4:
            /*
            4 = Cancelado
             */
            orderStatus = 3;
            break;
         case 5:
            /*
            5 = Cancelado por não atendimento (Ocorrência)
             */
            orderStatus = 4;
            break;
         case 7:
            /*
            7 = Pedido Retirado no Local
             */
            orderStatus = 2;
            break;
      }

      if (orderStatus != null) {

         /*
         Check the accounts to find out to which account this orderId belongs.
          */
         if (mainGui.getAccounts() == null || mainGui.getAccounts().size() == 0) {
            log("Accounts are null or empty.");
            return;
         }

         /*
         Ask the server, with the first account, which account this orderId belongs to.
          */
         HttpClient httpClient = new HttpClient(mainGui.getAccounts().get(0).getAccessToken());
         Integer accountIdAssociatedToOrderId = httpClient.getAccountId(orderId);
         if (accountIdAssociatedToOrderId == null) {
            log("Account is null.");
            return;
         }

         /*
         Get the accessToken associated to the accountId we just found out.
          */
         String accessTokenAssociatedToOrderId = null;
         // There is no break, so the last matching account wins.
         for (Account account : mainGui.getAccounts()) {
            if (accountIdAssociatedToOrderId.equals(account.getOutId())) {
               accessTokenAssociatedToOrderId = account.getAccessToken();
            }
         }
         if (accessTokenAssociatedToOrderId == null) {
            log("accessToken is null.");
            return;
         }

         /*
         Instantiate a HttpClient responsible for order status updates.
          */
         httpClient = new HttpClient(accessTokenAssociatedToOrderId);

         log("Atualizando pedido de id = " + orderId + " para " + orderStatus);
         boolean updated = httpClient.orderUpdateStatus(orderId, orderStatus);

         log("updated = " + updated);

         // The order list is reloaded only after a successful update.
         if (updated) {
            mainGui.reloadOrders(mainGui.getCurrentPage());
         }

      }

      // Early returns above (no accounts, unknown account, no token) leave the file in the
      // directory.
      log((orderFile.delete() ? "File deleted: " : "File NOT deleted: ") + orderFile.toString());

   }

   private static void log(String text) {
      logOutputStream.println(text);
   }

   private static void log(Throwable throwable) {
      Util.logger(LinxSocket.class, throwable);
   }

   /**
    * Returns whether the directory exists after the attempt, so the result of mkdirs() itself is
    * not needed.
    */
   private static boolean createDirectoriesIfNotExist(String directoryString) {
      File directory = new File(directoryString);
      if (false == directory.exists()) {
         directory.mkdirs();
      }
      return directory.exists();
   }

   private static void saveLogFile(File file, String fileName) {
      /*
      At the user's home directory create a dir where we can save the pendent files for inspection.
       */
      String stringNeemoLogDir = System.getProperty("user.home") + File.separator + "NeemoLog";
      createDirectoriesIfNotExist(stringNeemoLogDir);
      // The renameTo() result is ignored. If the move fails, the file stays in the response
      // directory.
      file.renameTo(new File(stringNeemoLogDir + File.separator + fileName));
   }

}

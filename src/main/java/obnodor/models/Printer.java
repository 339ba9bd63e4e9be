package obnodor.models;

import obnodor.util.I18n;
import obnodor.util.StringUtils;
import obnodor.util.TextDivider;
import obnodor.util.Util;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;

public class Printer {
    private Integer id;
    private String name;
    private boolean autoPrinter;
    private int columns;
    private boolean enable;
    private boolean printRef;
    private int printMode;
    private boolean printSignature;
    private int modelId = PrinterModel.GENERIC_UNFORMATTED_TEXT.getId();
    private boolean shouldBuzz;

    private boolean negritarComanda;
    private boolean printStoreAddress;
    private boolean printStoreCnpj;

    private boolean complementosGeraisNoTopo = true;
    private String PRINT_MODE = "";
    private int fontStyle = Font.PLAIN;
    private int fontSize = 9;

    private static final int MODE_PADRAO = 1;
    private static final int MODE_COZINHA = 2;
    private static final int MODE_ENTREGADOR = 3;
    private static final int MODE_RESUMIDA = 4;
    private static final int MODE_AGRUPAMENTO_POR_CATEGORIA = 5;
    
    private static final int QTD_MAX_SIZE_DEFAULT = 5;
    private static final int QTD_MAX_SIZE_TOTAL_SECTION = 1;
    private int qtdMaxSize = QTD_MAX_SIZE_DEFAULT;
    private static final int PRICE_MAX_SIZE = 11; // tamanho reservado para a coluna de preço (ex.: "R$ 999,99".length() == 9)
    private int complementMaxSpacing = qtdMaxSize + 2;
    private int cItemMaxSize;
    private int cComplementMaxSize;
    private char[] CORTAR = {29, 'V', 1};
    public static final String STATIC_QUEBRA_LINHA = "\n";
    public String QUEBRA_LINHA = STATIC_QUEBRA_LINHA;
    private static final String ESPACOHORIZONTAL = " ";
    private static final char SPACE_CHAR = ' ';
    private static final char QTD_COLUMN_FILLER_CHAR = SPACE_CHAR;
    private static final char TITLE_COLUMN_FILLER_CHAR = SPACE_CHAR;
    private static final char PRICE_COLUMN_FILLER_CHAR = SPACE_CHAR;
    private static final char COMPLEMENT_FILLER_CHAR = SPACE_CHAR;
    private static final int MAX_LINES_FOR_PREFIXING_AND_APPENDING_SPACING = 35;
    private static final int NUMBER_OF_LINE_BREAKS_TO_PREFIX = 0;
    private static final int NUMBER_OF_LINE_BREAKS_TO_APPEND = 0;

    private static final PrinterFont NORMAL_FONT = new PrinterFont(false/* bold */);
    private static final PrinterFont BOLD_FONT = new PrinterFont(true/* bold */);


    private FormattedSegment textFormatter = NonFormattedSegment.newInstance(NORMAL_FONT);

    /* PAREDES LATERAIS - ESPACADOR() */
    private static final String LINHA_VERTICAL_MAIS_ESPACO = "| ";
    private static final String ESPACO_MAIS_LINHA_VERTICAL = " |";

    private static final int DELTA_COMPLEMENT_MAX_SIZE = -3;
    private static final int DELTA_PRICE_MAX_SIZE = 0;


    public Printer() {
        try {
            // Lê as configurações de printer.ini
            File file = new File("printer.ini");

            if (file.exists()) {
                FileInputStream stream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String linha = null;
                int idx = -1;

                while ((linha = reader.readLine()) != null) {
                    try {
                        idx = linha.indexOf("cortar=");
                        if (idx >= 0 && !linha.startsWith("#")) {
                            this.CORTAR = linha.substring(idx + 7, linha.length()).toCharArray();
                            continue;
                        }
                    } catch (Exception ex) {
                        Util.logger(this.getClass().getName(), ex);
                    }

                    try {
                        idx = linha.indexOf("quebra_linha=");
                        if (idx >= 0 && !linha.startsWith("#")) {
                            if (linha.substring(idx + 13, linha.length()).equals("system"))
                                QUEBRA_LINHA = System.lineSeparator();
                            else
                                QUEBRA_LINHA = linha.substring(idx + 13, linha.length());
                            continue;
                        }
                    } catch (Exception ex) {
                        Util.logger(this.getClass().getName(), ex);
                    }

                    try {
                        idx = linha.indexOf("modo_impressao=");
                        if (idx >= 0 && !linha.startsWith("#")) {
                            if (StringUtils.contains( linha.substring(idx + 15, linha.length()) ,"PADRAO", "DIRETO") )
                                PRINT_MODE = linha.substring(idx + 15, linha.length());
                            continue;
                        }
                    } catch (Exception ex) {
                        Util.logger(this.getClass().getName(), ex);
                    }

                    try {
                        idx = linha.indexOf("fonte_estilo=");
                        if (idx >= 0 && !linha.startsWith("#")) {
                            if (linha.substring(idx + 13, linha.length()).equals("BOLD"))
                                fontStyle = Font.BOLD;
                            continue;
                        }
                    } catch (Exception ex) {
                        Util.logger(this.getClass().getName(), ex);
                    }

                    try {
                        idx = linha.indexOf("fonte_tamanho=");
                        if (idx >= 0 && !linha.startsWith("#")) {
                            String size = linha.substring(idx + 14, linha.length());
                            System.out.println("--- fontSize: "+size);
                            fontSize = Integer.valueOf(size);
                            System.out.println("--- fontSize: "+fontSize);
                        }
                    } catch (Exception ex) {
                        Util.logger(this.getClass().getName(), ex);
                    }

                }
                reader.close();
            }
        } catch (Exception ex){
            Util.logger(this.getClass().getName(), ex);
        }
    }

    public static List<String> getPrintServiceNames(){
        try {
            List<String> list = new ArrayList<>();
            DocFlavor docFlavor = DocFlavor.INPUT_STREAM.AUTOSENSE;

            PrintService[] printServices = PrintServiceLookup.lookupPrintServices(docFlavor, null);
            if(printServices.length > 0){
                list.add(I18n.translate("messagePrinterSelection"));
            }else{
                list.add(I18n.translate("messageNoPrinterFound"));
            }

            for(PrintService printService : printServices){
                list.add(printService.getName());
                System.out.println(printService.getName());
            }

            return list;
        }catch (Exception ex){
            Util.logger(Printer.class.getName(), ex);
            return new ArrayList<>();
        }
    }

    public static PrintService findPrintServiceByName(String printerName) {
        try {
            PrintService printService = null;
            DocFlavor docFlavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
            PrintService[] printServices = PrintServiceLookup.lookupPrintServices(docFlavor, null);

            for(PrintService ps : printServices) {
                if (printerName.equals(ps.getName())) {
                    return ps;
                }
            }
            for(PrintService ps : printServices) {
                if (null != ps.getName() && ps.getName().contains(printerName)) {
                    printService = ps;
                    break;
                }
            }
            return printService;

        }catch (Exception ex){
            Util.logger(Printer.class.getName(), ex);
            return null;
        }
    }
    public boolean print(PrintService printService, String textToPrint,Order order,BoldLimiters boldLimiters) {
        setTextFormatter();
        
        try {
            textToPrint = textFormatter.resetFormatting() +tratarAcentos(textToPrint);

            List<String> linesWithLimiters = new TextDivider(
                    textToPrint,
                    QUEBRA_LINHA.charAt(0),
                    columns,
                    new ArrayList<String>()
            ).getLines();

            addLineBreaksToLinesWithoutThem(linesWithLimiters);

            if (negritarComanda) {
                negritarComandaInteira(linesWithLimiters);
            } else {
                negritarCertosTrechosDaComanda(linesWithLimiters);
            }

            textToPrint = returnAsSingleString(linesWithLimiters); // VOLTA A SER UM ÚNICO TEXTO
            textToPrint = textFormatter.replace(textToPrint, boldLimiters);

            if (shouldAddSpacingAtTheBeginningAndEndOfTheReceipt(order, linesWithLimiters.size())) {
                textToPrint = prefixLineBreaks(textToPrint, NUMBER_OF_LINE_BREAKS_TO_PREFIX);
            }

            textToPrint += new String(QUEBRA_LINHA) + // 1ª linha em branco para separar esta da última impressa
                    new String(QUEBRA_LINHA) + // 2ª linha em branco para separar esta da última impressa
                    new String(QUEBRA_LINHA); // 3ª linha em branco para separar esta da última impressa

            if (shouldAddSpacingAtTheBeginningAndEndOfTheReceipt(order, linesWithLimiters.size())) {
                textToPrint = appendLineBreaks(textToPrint,NUMBER_OF_LINE_BREAKS_TO_APPEND);
            }

            textToPrint += new String(".") + //usado para efetivar algumas impressoras
                    new String(QUEBRA_LINHA); //usado para efetivar algumas impressoras (simulação do clique "enter")

            boolean corteTotal = false;
            if(isDarumaDr800Printer()){
                final char numeroDeLinhasDeAvancoAteCorte = 1;
                textToPrint += new String(new char[]{16, 71, corteTotal ? '\u0000' : '\u0001', numeroDeLinhasDeAvancoAteCorte});
            }else if(isBematechMp4200ThPrinter() || isEscPosPrinter()) {
                textToPrint += new String(new char[]{27, corteTotal ? 'w' : 'm'});
            }else {
                // comando de corte configurável
                textToPrint += new String(CORTAR);
            }

            System.out.println("IMPRESSÃO AS-IS:");
            System.out.println(textToPrint);

            System.out.println("IMPRESSÃO LINHA A LINHA (nº de linhas: "+linesWithLimiters.size()+"):");
            for (String line : linesWithLimiters) {
                System.out.println(line.replaceAll(QUEBRA_LINHA, "\\<\\\\n\\>"));
            }

            ByteBuffer bytesToPrint = ByteBuffer.allocate(
                    (shouldAddEscPosSettingToInitializePrinterSettings() ? 2 : 0) +
                    textToPrint.getBytes(StandardCharsets.US_ASCII).length + (isUnformattedTextPrinter() ? 0 : 5)
            );

            if (shouldAddEscPosSettingToInitializePrinterSettings()) {
                addEscPosSettingToInitializePrinterSettings(bytesToPrint);
            }

            bytesToPrint.put(textToPrint.getBytes(StandardCharsets.US_ASCII));
            addBuzzCommandIfNecessary(bytesToPrint);

            if (false == PRINT_MODE.equals("PADRAO")) {
                File file = File.createTempFile("pedido", "tmp");
                PrintWriter printWriter = new PrintWriter(file);
                try {
                    printWriter.print(textToPrint);
                } finally {
                    if (printWriter != null) {
                        printWriter.close();
                    }
                }

                DocPrintJob dpj = printService.createPrintJob();

                InputStream stream = new ByteArrayInputStream(bytesToPrint.array());

                HashDocAttributeSet attributes = new HashDocAttributeSet();
                DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
                Doc doc = new SimpleDoc(stream, flavor, attributes);
                HashPrintRequestAttributeSet attrsSet = new HashPrintRequestAttributeSet(new JobName("Order Relay", null));

                dpj.print(doc, attrsSet);

                file.delete();
            } else {

                PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
                attr.add(new MediaPrintableArea(0, 0, 209, 349, MediaPrintableArea.MM));
                PrinterJob job = PrinterJob.getPrinterJob();

                job.setJobName("Order Relay");
                job.setPrintable(new MyPrint(textToPrint, columns));
                job.setPrintService(printService);
                try {
                    job.print(attr);
                } catch (Exception ex) {
                    Util.logger(this.getClass(), ex);
                    throw new RuntimeException(ex);
                }
            }

            return true;

        } catch (IOException  | PrintException  | PrinterException e ) {
            throw new RuntimeException(e);
        }
    }

    private String returnAsSingleString(List<String> strings) {
        if (strings == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (String part : strings) {
            sb.append(part);
        }
        return sb.toString();
    }

    private void negritarComandaInteira(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            final String line = lines.get(i);
            final String lineInBold = textFormatter.print(line);
            lines.set(i, lineInBold);
        }
    }

    private void negritarCertosTrechosDaComanda(List<String> lines) {
        boolean setBold = false;
        for (int i = 0; i < lines.size(); i++) {
            final String line = lines.get(i);
            if (false == setBold && (
                StringUtils.contains(line, tratarAcentos(Order.LITERAL_OBS), tratarAcentos(Order.LITERAL_OBSERVACOES_DO_PEDIDO))
                || StringUtils.contains(line, Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR))
            ) {
                setBold = true;
            } else if(setBold && line.matches("[" + QUEBRA_LINHA + " \t]*") ){
                setBold = false;
            }
            if (setBold) {
                final String lineInBold = textFormatter.print(line);
                lines.set(i, lineInBold);
            }
        }
    }

    private boolean shouldAddEscPosSettingToInitializePrinterSettings() {
        return false == isUnformattedTextPrinter();
    }

    private void addEscPosSettingToInitializePrinterSettings(ByteBuffer bb) {
        //ESC INITIALIZE
        bb.put(new byte[] { 27, 64 });
    }

    private void addBuzzCommandIfNecessary(ByteBuffer byteBuffer) {
        if(isDarumaDr800Printer()){
            if (shouldBuzz()) {
                byteBuffer.put(new byte[]{16, 66, 30, 10, 5});
            }
        }else if (false == isUnformattedTextPrinter()) {
            byte buzzOn = (byte) (shouldBuzz() ? 1 : 0);
            byte buzzTime = (byte) (shouldBuzz() ? 12 : 0);
            byteBuffer.put(new byte[]{29, -7, 68, buzzOn, buzzTime});
        }
    }

    private void addLineBreaksToLinesWithoutThem(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            final String line = lines.get(i);
            if (false == line.endsWith(QUEBRA_LINHA)) {
                lines.set(i, line + QUEBRA_LINHA);
            }
        }
    }

    private boolean isBematechMp4200ThPrinter() {
        return modelId == PrinterModel.BEMATECH_MP_4200_TH.getId();
    }

    private boolean isDarumaDr800Printer() {
        return modelId == PrinterModel.DARUMA_DR_800.getId();
    }

    private boolean isEscPosPrinter() {
        return modelId == PrinterModel.GENERIC_ESC_POS.getId();
    }

    private boolean isUnformattedTextPrinter() {
        return modelId == PrinterModel.GENERIC_UNFORMATTED_TEXT.getId();
    }

    private boolean shouldAddSpacingAtTheBeginningAndEndOfTheReceipt(Order order, int lineCount) {
        return (
                NUMBER_OF_LINE_BREAKS_TO_PREFIX == 0 &&
                        NUMBER_OF_LINE_BREAKS_TO_APPEND == 0 &&
                        false == (
                                getPrintMode() == MODE_PADRAO && order != null &&
                                        order.getFormaEntrega() == 1
                        )
        ) && lineCount <= MAX_LINES_FOR_PREFIXING_AND_APPENDING_SPACING;
    }

    private String prefixLineBreaks(String text, int numberOfLineBreaks) {
        if (numberOfLineBreaks < 0) {
            throw new IllegalArgumentException(I18n.translate("messageInvalidLineBreakWithNumber", numberOfLineBreaks));
        }

        String textAux = text;
        for (int i = 1; i <= numberOfLineBreaks; i++) {
            textAux = QUEBRA_LINHA + textAux; // prefixa a linha
        }

        return textAux;
    }

    private String appendLineBreaks(String text, int numberOfLineBreaks) {
        if (numberOfLineBreaks < 0) {
            throw new IllegalArgumentException(I18n.translate("messageInvalidLineBreakWithNumber", numberOfLineBreaks));
        }

        String textAux = text;
        for (int i = 1; i <= numberOfLineBreaks; i++) {
            textAux += QUEBRA_LINHA; // acrescenta a linha ao fim
        }

        return textAux;
    }

    /* INICIO DE TRATAMENTO DE IMPRESSAO DE COMANDA */
    public String getOrderTextToPrint(Order order) {
        setTextFormatter();

        String txt = textFormatter.resetFormatting();
        setQtdMaxSizeAndAdjustOtherDependingValues(QTD_MAX_SIZE_DEFAULT);

        switch (getPrintMode()) {
            case MODE_PADRAO:
                return txt + modoPadrao(order);
            case MODE_COZINHA:
                return txt + modoCozinha(order, false);
            case MODE_ENTREGADOR:
                return txt + modoEntregador(order);
            case MODE_RESUMIDA:
                return txt + modoResumida(order);
            case MODE_AGRUPAMENTO_POR_CATEGORIA:
                return txt + modoCozinha(order, true);

            default:
                return txt + modoPadrao(order);
        }
    }

    // nem todos os modos utilizam a JANELA DE VALORES abaixo, por isso foi necessário deixar a variável PRINCIPAL (qtdMaxSize) variável com os encapsuladores (setQtdMaxSizeAndAdjustOtherDependingValues e setColumns).
    private void setQtdMaxSizeAndAdjustOtherDependingValues(int qtdMaxSize) {
        this.qtdMaxSize = qtdMaxSize;

        this.complementMaxSpacing = qtdMaxSize+2;
        updateItemSizeAndComplementSize();
    }

    public void setShouldBuzz(boolean shouldBuzz) {
        this.shouldBuzz = shouldBuzz;
    }

    public boolean shouldBuzz() {
        return shouldBuzz;
    }

    public void setNegritarComanda(boolean negritarComanda) {
        this.negritarComanda = negritarComanda;
    }
    public boolean isNegritarComanda() {
        return this.negritarComanda;
    }

    public void setPrintStoreAddress(boolean printStoreAddress) {
        this.printStoreAddress = printStoreAddress;
    }
    public boolean isPrintStoreAddress() {
        return this.printStoreAddress;
    }

    public void setPrintStoreCnpj(boolean printStoreCnpj) {
        this.printStoreCnpj = printStoreCnpj;
    }
    public boolean isPrintStoreCnpj() {
        return this.printStoreCnpj;
    }

    private void setTextFormatter() {
        if (isBematechMp4200ThPrinter()) {
            textFormatter = EscBemaFormattedSegment.newInstance(BOLD_FONT);
        } else if (isDarumaDr800Printer() || isEscPosPrinter()) {
            textFormatter = EscPosFormattedSegment.newInstance(BOLD_FONT);
        } else {
            textFormatter = NonFormattedSegment.newInstance(NORMAL_FONT);
        }
    }

    /* --------- MODOS DE IMPRESSÃO ---------------- */

    //MODO PADRÃO
    public String modoPadrao(Order order) {
        String restName = I18n.translate("store") + ": ";
        if (order.getAccountName() != null) {
            restName = I18n.translate("storeWithName", order.getAccountName());
        }
        try {
            String orderText = printColumnCentralized(order.getTextFromAccount()) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) +
                    new String(restName) + new String(QUEBRA_LINHA) +
                    textOrderDate(order) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) +
                    textName(order);

            if (order.getCpf() != null && false == order.getCpf().isEmpty())
                orderText += new String(QUEBRA_LINHA) + new String(I18n.translate("clientCountryIdWithInfo", order.getCpf()));

            orderText += new String(QUEBRA_LINHA) + new String(I18n.translate("phoneWithNumber", order.getPhone())) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) + new String(I18n.translate("deliveryWithMethod", order.getFormaEntregaText()));

            if (order.getFormaEntrega() == 1) {
                orderText += new String(QUEBRA_LINHA) + textAddress(order);
            }
            orderText += new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) + new String(I18n.translate("orderItems")) + new String(QUEBRA_LINHA) + textOrderItens(order,false);

            // PAREDES LATERAIS - ESPACADOR
            // TOTAIS
            setQtdMaxSizeAndAdjustOtherDependingValues(QTD_MAX_SIZE_TOTAL_SECTION);
            String totaisText = "";

            totaisText += printColumnComplement("+-", getRepeatingChars('-',cComplementMaxSize + DELTA_COMPLEMENT_MAX_SIZE),getRepeatingChars('-',10) + "+");
            totaisText += QUEBRA_LINHA;
            totaisText += printColumnComplement("| ", I18n.translate("subTotal") + ": ", I18n.currency("currencyWithSymbol", Util.formatDoubleToCurrencyValue(order.getSubTotal())) + " |");
            totaisText += QUEBRA_LINHA;
            totaisText += printColumnComplement("| ",I18n.translate("plusDeliveryTax") + ": ", I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getTax())) + " |");
            totaisText += QUEBRA_LINHA;

            try{
                if(order.getTaxaExtra() != null && order.getTaxaExtra() > 0){
                    totaisText += printColumnComplement("| ","+"+order.getTaxaExtraTitle() + ": ",I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getTaxaExtra()))+" |");
                    totaisText += QUEBRA_LINHA;
                }
            }catch (Exception ex){
                Util.logger(this.getClass().getName(),ex);
            }

            totaisText = addVoucherInfoToOrderTotalSection(totaisText, order);
            if(order.getFidelityProgramDiscount() != null && order.getFidelityProgramDiscount() > 0){
                totaisText += printColumnComplement("| ",I18n.translate("abbrDashFidelityProgram") + ": ",I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getFidelityProgramDiscount())) + " |");
                totaisText += QUEBRA_LINHA;
            }
            totaisText = addCentralDeliveryDiscountToOrderTotalSection(totaisText, order);

            totaisText += printColumnComplement("+-", getRepeatingChars('-',cComplementMaxSize + DELTA_COMPLEMENT_MAX_SIZE),getRepeatingChars('-',10) + "+");
            totaisText += printColumnComplement("| ",I18n.translate("total") + ": ", I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getTotal())) + " |");
            totaisText += QUEBRA_LINHA;
            totaisText += printColumnComplement("+-", getRepeatingChars('-',cComplementMaxSize + DELTA_COMPLEMENT_MAX_SIZE),getRepeatingChars('-',10) + "+");
            totaisText += QUEBRA_LINHA;
            //FIM TOTAIS
            
            orderText += totaisText;
            setQtdMaxSizeAndAdjustOtherDependingValues(QTD_MAX_SIZE_DEFAULT);

            orderText += textObservations(order.getNotes()) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA);

            if (order.getCpfInNote() != null && false == order.getCpfInNote().isEmpty())
                orderText += (new String(I18n.translate("clientWithInfoOnReceipt", order.getCpfInNote())) + new String(QUEBRA_LINHA));

            orderText += textPaymentMethod(order);

            orderText += new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA);

            if (isPrintSignature()) {
                orderText += printColumnCentralized("_____________________") + new String(QUEBRA_LINHA) + printColumnCentralized(order.getName());
            }

            if(printStoreCnpj && order.getStoreContactInfo() != null){
                orderText += QUEBRA_LINHA + QUEBRA_LINHA + I18n.translate("storeCountryIdWithNumber", order.getStoreContactInfo().getCnpj());
            }
            if(printStoreAddress && order.getStoreContactInfo() != null){
                orderText += QUEBRA_LINHA + I18n.translate("storeAddressWithValue", order.getStoreContactInfo().toCompleteAddressString());
            }
            
            return orderText;
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    public String modoCozinha(Order order, boolean printCategoryTitles) {
        try {
            String orderText = textOrderDate(order) + new String(QUEBRA_LINHA) +
                    textName(order) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) +
                    new String(I18n.translate("deliveryWithMethod",order.getFormaEntregaText())) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) + textOrderItens(order,printCategoryTitles);

            if (false == (printCategoryTitles && isNullOrEmpty(order.getNotes()))) {
                orderText += new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) + textObservations(order.getNotes()) + new String(QUEBRA_LINHA);
            }

            return orderText;
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    private boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    //MODO ENTREGADOR
    public String modoEntregador(Order order) {
        try {
            return textOrderDate(order) + new String(QUEBRA_LINHA) +
                    textName(order) + new String(QUEBRA_LINHA) +
                    new String(I18n.translate("phoneWithNumber", order.getPhone())) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) +
                    textAddress(order) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) +
                    textObservations(order.getNotes()) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) +
                    I18n.translate("deliveryCosts") + ": " + I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getTax())) + new String(QUEBRA_LINHA) +
                    I18n.translate("orderTotal") + ": " + I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getTotal())) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) +
                    textPaymentMethod(order) + new String(QUEBRA_LINHA);
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    //MODO RESUMIDO
    public String modoResumida(Order order) {
        try {
            String restName = I18n.translate("restaurant") + ": ";
            if (order.getAccountName() != null) {
                restName = order.getAccountName();
            }
            String orderText = printColumnCentralized(restName) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) + textOrderDate(order) + new String(QUEBRA_LINHA) +
                    new String(order.getName() + " - " + order.getPhone()) ;

            if (order.getCpf() != null && false == order.getCpf().isEmpty()) {
                orderText += new String(QUEBRA_LINHA) + new String (I18n.translate("clientCountryIdWithInfo", order.getCpf()));
            }

            if (order.getFormaEntrega() == 1) {
                orderText += new String(QUEBRA_LINHA) + textShortAddress(order);
            } else {
                orderText += new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA) + order.getFormaEntregaText();
            }
            orderText += new String(QUEBRA_LINHA) + textOrderItens(order,false);
            
            // PAREDES LATERAIS - ESPACADOR
            // TOTAIS
            setQtdMaxSizeAndAdjustOtherDependingValues(QTD_MAX_SIZE_TOTAL_SECTION);
            String totaisText = initializeWithEitherQuebraLinhaOrEmptyString(orderText);

            totaisText += printColumnComplement("+-", getRepeatingChars('-',cComplementMaxSize + DELTA_COMPLEMENT_MAX_SIZE),getRepeatingChars('-',10) + "+");
            totaisText += printColumnComplement("| ",I18n.translate("subTotal") + ": ", I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getSubTotal())) + " |");
            totaisText += QUEBRA_LINHA;
            totaisText += printColumnComplement("| ",I18n.translate("plusDeliveryTax") + ": ", I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getTax())) + " |");
            totaisText += QUEBRA_LINHA;

            try{
                if(order.getTaxaExtra() != null && order.getTaxaExtra() > 0){
                    totaisText += printColumnComplement("| ","+"+order.getTaxaExtraTitle() + ": ",I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getTaxaExtra()))+" |");
                    totaisText += QUEBRA_LINHA;
                }
            }catch (Exception ex){
                Util.logger(this.getClass().getName(),ex);
            }

            totaisText = addVoucherInfoToOrderTotalSection(totaisText, order);
            if(order.getFidelityProgramDiscount() != null && order.getFidelityProgramDiscount() > 0){
                totaisText += printColumnComplement("| ",I18n.translate("abbrDashFidelityProgram") + ": ",I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getFidelityProgramDiscount())) + " |");
                totaisText += QUEBRA_LINHA;
            }
            totaisText = addCentralDeliveryDiscountToOrderTotalSection(totaisText, order);

            totaisText += printColumnComplement("+-", getRepeatingChars('-',cComplementMaxSize + DELTA_COMPLEMENT_MAX_SIZE),getRepeatingChars('-',10) + "+");
            totaisText += printColumnComplement("| ",I18n.translate("total") + ": ", I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(order.getTotal())) + " |");
            totaisText += QUEBRA_LINHA;
            totaisText += printColumnComplement("+-", getRepeatingChars('-',cComplementMaxSize + DELTA_COMPLEMENT_MAX_SIZE),getRepeatingChars('-',10) + "+");

            totaisText += QUEBRA_LINHA;
            //FIM TOTAIS
            orderText+=totaisText;
            setQtdMaxSizeAndAdjustOtherDependingValues(QTD_MAX_SIZE_DEFAULT);

            orderText += textObservations(order.getNotes()) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA);

            if (order.getCpfInNote() != null && false == order.getCpfInNote().isEmpty())
                orderText += new String(I18n.translate("clientWithInfoOnReceipt", order.getCpfInNote())) + new String(QUEBRA_LINHA);

            orderText += textPaymentMethod(order);

            if (isPrintSignature()) {
                orderText += new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA);
                orderText += printColumnCentralized("_____________________") + new String(QUEBRA_LINHA) + printColumnCentralized(order.getName());
            }

            return orderText;
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    private String initializeWithEitherQuebraLinhaOrEmptyString(String orderText) {
        return orderText.charAt(orderText.length() - 1) == QUEBRA_LINHA.charAt(0) ? QUEBRA_LINHA : "";
    }

    private String addVoucherInfoToOrderTotalSection(String totaisText, Order order) {
        if(order.hasVouchers()){
            for(Voucher voucher : order.getVouchers()){
                if(null != voucher.getDiscount()){
                    totaisText += printColumnComplement("| ","- " + I18n.translate("dashVoucherWithValue",voucher.getReceiptVisibleCode()) + ":",I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(voucher.getDiscount()))+" |");
                    totaisText +=QUEBRA_LINHA;
                }
            }
        }
        return totaisText;
    }

    private String addCentralDeliveryDiscountToOrderTotalSection(String totaisText, Order order) {
        if (order.hasCentralDeliveryDiscount()) {
            totaisText += printColumnComplement(
                    "| ",
                    I18n.translate("dashDiscount") + ": ",
                    I18n.currency(
                            "currencyWithSymbol",
                            Util.formatDoubleToCurrencyValue(order.getCentralDeliveryDiscount())
                    ) + " |"
            );
            totaisText += QUEBRA_LINHA;
        }
        return totaisText;
    }

    private String textOrderDate(Order order) {
        String dateText = I18n.translate("orderWithNumber", order.getOrderNumber())
                + " " + I18n.translate("dateWithValue",Util.formatDateToString(order.getDate(),"dd/MM/yy HH:mm"));

        if (order.isScheduled()) {
            dateText += QUEBRA_LINHA;
            dateText += I18n.translate("scheduledToWithDate",order.getScheduledAt().format(DateTimeFormatter.ofPattern("dd/MM/yy HH:mm")));
        }

        return dateText;
    }

    private String textName(Order order) {
        try {
            return new String(I18n.translate("nameWithValue",order.getName()));
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    private String textAddress(Order order) {
        try {
            return new String(I18n.translate("addressWithValue",Objects.toString(order.getStreet(), ""))+ ", " + I18n.translate("addressNumberWithValue",Objects.toString(order.getNumber(), ""))) + new String(QUEBRA_LINHA) +
                    new String(I18n.translate("neighborhoodWithValue",Objects.toString(order.getNeighborhood(), ""))) + new String(QUEBRA_LINHA) +
                    new String(I18n.translate("complementWithValue",Objects.toString(order.getComplement(), ""))) + new String(QUEBRA_LINHA) +
                    new String(I18n.translate("cityWithValue",Objects.toString(order.getCity(), ""))) + new String(QUEBRA_LINHA) +
                    new String(I18n.translate("zipCodeWithValue",Objects.toString(order.getCep(), ""))) + new String(QUEBRA_LINHA) +
                    new String(I18n.translate("landmarkWithValue",Objects.toString(order.getReferencePoint(), "")));
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    private String textShortAddress(Order order) {
        try {
            String addressText = new String(order.getStreet()+ ", " + order.getNumber());
            if(order.getNeighborhood()!=null && false == order.getNeighborhood().isEmpty()){
                addressText+=" - "+order.getNeighborhood();
            }

            if(order.getComplement()!=null && false == order.getComplement().isEmpty()){
                addressText+=" - "+order.getComplement();
            }
            if(order.getReferencePoint()!=null && false == order.getReferencePoint().isEmpty()){
                addressText+=" - "+order.getReferencePoint();
            }

            return addressText;
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    private String textOrderItens(Order order, boolean printCategoryTitles) {
        try {
            //Definição das colunas que aparecerão nas comandas, desta forma fica alinhado o texto
            String orderText = new String(printColumnQtd(I18n.translate("abbrQuantity")) + printColumnsTitleAndPrice(I18n.translate("item"),"  "+I18n.translate("total"),true)) + new String(QUEBRA_LINHA);

            if(order.getPromotions()!=null && order.getPromotions().size()>0){
                String promotionOrdersText = "";
                for (Promotion promotion : order.getPromotions()) {
                    try {
                        String totalDaPromocao = Util.formatDoubleToCurrencyValue(promotion.getTotal());
                        String name = getTitleWithOrWithoutRef(promotion.getName(), promotion.getRef());
                        promotionOrdersText += new String(printColumnQtd(promotion.getQuantity().toString())) + new String(printColumnsTitleAndPrice(name, I18n.currency("currencyWithSymbol",totalDaPromocao),false))
                                + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA);
                        for(Product product : promotion.getProducts()) {
                            String qtd = String.valueOf(promotion.getQuantity());
                            promotionOrdersText += printTitleColumn("1".equals(qtd) ? null : qtd, product.getName(), null) + new String(QUEBRA_LINHA);

                            for(Option option : product.getOptions()) {
                                String fracaoDeCadaSabor = option.getFractionFromOptionQuantitiesAsString();
                                String title = getTitleWithOrWithoutRef(fracaoDeCadaSabor+" "+option.getTitle(), option.getRef());
                                promotionOrdersText += printTitleColumn(null,title,(promotion.isFixedPrice()==false) ? I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(option.getSubtotal())) : null) + new String(QUEBRA_LINHA);
                                promotionOrdersText = processComplementCategories(option.getComplementCategories(), promotionOrdersText, promotion.isFixedPrice());
                                promotionOrdersText += QUEBRA_LINHA;
                            }
                            promotionOrdersText = processComplementCategories(product.getComplementCategories(), promotionOrdersText, promotion.isFixedPrice());
                        }
                        // BONUS
                        final BoldLimiters boldLimiters = BoldLimiters.newInstance();
                        if (promotion.getBonus() != null && false == promotion.getBonus().getBonusDescription().isEmpty()) {
                            promotionOrdersText +=
                                printTitleColumn(
                                    null,
                                    boldLimiters.getStart() + promotion.getBonus().getBonusDescription() + boldLimiters.getEnd(),
                                    null
                                ) + new String(QUEBRA_LINHA);
                        }

                        // NOTES
                        if (promotion.getNotes() != null && false == promotion.getNotes().isEmpty()) {
                            promotionOrdersText += printTitleColumn(null, boldLimiters.getStart() + Order.LITERAL_OBS + " " + promotion.getNotes() + boldLimiters.getEnd(), null) + new String(QUEBRA_LINHA);
                        }
                    } catch (Exception ex) {
                        Util.logger(this.getClass().getName(), ex);
                    }
                }

                promotionOrdersText+=QUEBRA_LINHA;

                orderText += promotionOrdersText;
            }


            for (Map.Entry<String, List<ItemOrder>> mapEntry : order.categoryItemOrdersEntrySet()) {
                String itemOrdersText = "";
                if(printCategoryTitles){
                    itemOrdersText += printColumnQtd("") + printColumnsTitleAndPrice(mapEntry.getKey(),null,false) + QUEBRA_LINHA;
                }

                for (ItemOrder itemOrder : mapEntry.getValue()) {

                    if (itemOrder != null) {
                        try {
                            String title = itemOrder.getTitle() ;

                            if(null!=itemOrder.getName() && false == itemOrder.getName().isEmpty()){
                                if(isPrintRef() && null != itemOrder.getVariacaoRef() && false == itemOrder.getVariacaoRef().isEmpty()){
                                    title = itemOrder.getVariacaoRef() + " " + title + " ("+itemOrder.getName()+")" ;
                                }else{
                                    title += " ("+itemOrder.getName()+")";
                                }
                            }

                            itemOrdersText += new String(printColumnQtd(itemOrder.getQuantity().toString())) +
                                    new String(printColumnsTitleAndPrice(title,I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(itemOrder.getSubtotal())),false)) + new String(QUEBRA_LINHA);

                            //-------- COMPLEMENT---------------------
                            //ADD CATEGORIAS COM COMPLEMENT
                            if(itemOrder.getComplementCategories() != null ){

                                String itemComplements = "";
                                List<ItemOrderComplementCategory> ioccs = new ArrayList<>(Arrays.asList(itemOrder.getComplementCategories()));
                                for(ItemOrderComplementCategory iocc : ioccs ) {
                                    if(iocc != null){
                                        if (StringUtils.contains( iocc.getTitle(), Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR )) {
                                            itemComplements += printColumnComplement(null, iocc.getTitle(), null) + QUEBRA_LINHA;
                                        }
                                        if(iocc.getComplements() != null) {
                                            ItemOrderComplement[] iocs = iocc.getComplements();
                                            for(ItemOrderComplement ioc : iocs) {
                                                if(ioc!= null ){
                                                    itemComplements += printColumnComplement(String.valueOf((itemOrder.getQuantity() * ioc.getQuantity())), ioc.getTitle(), I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(ioc.getTotalByItem(itemOrder.getQuantity())))) + QUEBRA_LINHA;
                                                }
                                            }
                                        }
                                        itemComplements += QUEBRA_LINHA;
                                    }
                                }
                                itemOrdersText += itemComplements;
                            }
                            //--------- FIM COMPLEMENTS-----------------

                            //--------NOTES-------------
                            if(itemOrder.getNotes()!=null && false == itemOrder.getNotes().isEmpty()){
                                itemOrdersText += printTitleColumn(null, Order.LITERAL_OBS + " " + itemOrder.getNotes(), "");
                                itemOrdersText += new String(QUEBRA_LINHA);
                            }
                            //------- NOTES FIM-----------
                        } catch (Exception ex) {
                            Util.logger(this.getClass().getName(), ex);
                        }
                    }
                    itemOrdersText+=QUEBRA_LINHA;
                }
                orderText += new String(itemOrdersText);
            }

            for (Map.Entry<String, List<PizzaOrder>> mapEntry : order.categoryPizzaOrdersEntrySet()) {

                String pizzaListOrdersText = "";
                if(printCategoryTitles){
                    pizzaListOrdersText += printColumnQtd("") + printColumnsTitleAndPrice(mapEntry.getKey(),null,false) + QUEBRA_LINHA;
                }

                List<PizzaOrder> pizzaList = mapEntry.getValue();

                for(PizzaOrder pizzaOrder : pizzaList){
                    if(pizzaOrder!=null){

                        try {
                            String subtotalDaPizza = Util.formatDoubleToCurrencyValue(pizzaOrder.getSubtotal());

                            pizzaListOrdersText+= new String(printColumnQtd(pizzaOrder.getQuantity().toString())) + new String(printColumnsTitleAndPrice(pizzaOrder.getPizzaTitle(),I18n.currency("currencyWithSymbol",subtotalDaPizza),false)) + new String(QUEBRA_LINHA) + new String(QUEBRA_LINHA);
                            //-------MASSAS-----------
                            PizzaMassaOrder[] massaOrders = pizzaOrder.getPizzaMassas();
                            if(massaOrders!=null){
                                for(PizzaMassaOrder massaOrder : massaOrders){
                                    String qtd = String.valueOf(pizzaOrder.getQuantity());
                                    pizzaListOrdersText += printTitleColumn("1".equals(qtd) ? null : qtd,massaOrder.getTitle(),I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(massaOrder.getTotalByPizza(pizzaOrder.getQuantity())))) + new String(QUEBRA_LINHA);
                                }
                            }

                            // Complementos gerais aqui !!!!!!!!!!!!!!
                            if( complementosGeraisNoTopo ) {
                                pizzaListOrdersText = addComplementoPizzaTamanho(pizzaOrder, pizzaListOrdersText);
                            }
                            //-----------SABORES----------

                            PizzaSaborOrder[] pizzaSaborOrders = pizzaOrder.getPizzaSaborOrders();
                            if(pizzaSaborOrders!=null){
                                for(PizzaSaborOrder pizzaSaborOrder : pizzaSaborOrders){
                                    String title = getTitleWithOrWithoutRef(pizzaSaborOrder.getTitle(), pizzaSaborOrder.getRefSaborTamanho());

                                    String fracaoDeCadaSabor = pizzaSaborOrder.getSaborQuantity(pizzaOrder.getPizzaTamanhoOrders()[0].getQtdSabor());
                                    if("1".equals(fracaoDeCadaSabor)) {
                                        String subtotalCalculado = Util.formatDoubleToCurrencyValue(
                                                pizzaSaborOrder.getTotalByPizza(
                                                        pizzaOrder.getPizzaTamanhoOrders()[0].getQtdSabor(),
                                                        pizzaOrder.getQuantity()
                                                )
                                        );

                                        boolean subtotaisIguais = subtotalCalculado.equals(subtotalDaPizza);
                                        pizzaListOrdersText += printTitleColumn(
                                                null,
                                                title,
                                                subtotaisIguais ? null :
                                                        I18n.currency(
                                                                "currencyWithSymbol",
                                                                subtotalCalculado
                                                        )
                                        );
                                    }
                                    else {
                                        pizzaListOrdersText += printTitleColumn(
                                                fracaoDeCadaSabor,
                                                title,
                                                I18n.currency(
                                                        "currencyWithSymbol",
                                                        Util.formatDoubleToCurrencyValue(
                                                                pizzaSaborOrder.getTotalByPizza(
                                                                        pizzaOrder.getPizzaTamanhoOrders()[0].getQtdSabor().intValue(),
                                                                        pizzaOrder.getQuantity().intValue()
                                                                ).doubleValue()
                                                        )
                                                )
                                        );
                                    }
                                    //processar complements de cada sabor
                                    PizzaSaborOrderComplementCategory[] psComplementCategories = pizzaSaborOrder.getPizzaSaborOrderComplementCategories();
                                    if(psComplementCategories!=null ) {
                                        if(psComplementCategories.length > 0) {
                                            for (PizzaSaborOrderComplementCategory psComplementCategory : psComplementCategories) {
                                                if (StringUtils.contains( psComplementCategory.getTitle(), Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR )) {
                                                    pizzaListOrdersText += printColumnComplement(null, psComplementCategory.getTitle(), null) + new String(QUEBRA_LINHA);
                                                }
                                                PizzaSaborOrderComplement[] psComplements = psComplementCategory.getPizzaSaborOrderComplements();
                                                if(psComplements!=null){
                                                    for(PizzaSaborOrderComplement psComplement : psComplements){
                                                        String qtd = String.valueOf(psComplement.getQuantity() * pizzaOrder.getQuantity());
                                                        pizzaListOrdersText += printColumnComplement("1".equals(qtd) ? null : qtd, psComplement.getTitle(),I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(psComplement.getTotalByPizza(pizzaOrder.getQuantity()))));
                                                    }
                                                }

                                            }
                                        }
                                        pizzaListOrdersText+=QUEBRA_LINHA;
                                    }


                                }
                            }

                            if(complementosGeraisNoTopo == false) {
                                pizzaListOrdersText = addComplementoPizzaTamanho(pizzaOrder, pizzaListOrdersText);
                            }

                            //---------NOTES------------
                            if(null!= pizzaOrder.getNotes() && pizzaOrder.getNotes().length() >0) {
                                pizzaListOrdersText += printTitleColumn(null, Order.LITERAL_OBS + " " + pizzaOrder.getNotes(),null) + new String(QUEBRA_LINHA);
                            }
                            //---------NOTES END--------
                            pizzaListOrdersText+=QUEBRA_LINHA;
                        } catch (Exception ex) {
                            Util.logger(this.getClass().getName(), ex);
                        }
                    }
                }

                orderText += pizzaListOrdersText;
            }

            //processando combos
            for(Map.Entry<String, List<ComboOrder>> mapEntry : order.categoryComboOrdersEntrySet()){

                String comboText = "";
                if(printCategoryTitles){
                    comboText += printColumnQtd("") + printColumnsTitleAndPrice(mapEntry.getKey(),null,false) + QUEBRA_LINHA;
                }

                for(ComboOrder comboOrder : mapEntry.getValue()){
                    //CABECALHO COMBO
                    if(comboOrder !=null)
                    {
                        try {
                            String title = getTitleWithOrWithoutRef(comboOrder.getComboTitle(), comboOrder.getRef());

                            comboText += printColumnQtd(comboOrder.getQuantity().toString())
                                    + printColumnsTitleAndPrice(title,I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(comboOrder.getSubtotal())),false) + new String(QUEBRA_LINHA);


                            //LISTANDO ITENS DO COMBO
                            if(comboOrder.getComboItens() !=null)
                            {
                                ComboItem[] comboItems = comboOrder.getComboItens();

                                for(ComboItem comboItem : comboItems)
                                {
                                    comboText += printTitleColumn(null,comboItem.getComboItemTitle(),I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(comboItem.getPrice()))) +
                                                new String(QUEBRA_LINHA);
                                }
                            }//FIM LOOP ITENS DO COMBO
                        } catch (Exception ex) {
                            Util.logger(this.getClass().getName(), ex);
                        }
                    }
                    //FIM CABECALHO COMBO
                    comboText += QUEBRA_LINHA;
                }
                orderText+=comboText;

            } //FIM LOOP COMBO

            //PROCESSANDO BRINDES DE VOUCHER
            if(order.hasVouchers()){
                for(Voucher v : order.getVouchers()) {
                    if(v.isBrinde()){
                        orderText +=
                            new String( printColumnQtd("") ) +
                            new String( printColumnsTitleAndPrice(I18n.translate("lowercaseVoucherGiftWithValue", v.getBrinde()), null, false) ) +
                            new String(QUEBRA_LINHA) ;
                    }
                }
            }
            //FIM PROCESSANDO BRINDES DE VOUCHER

            //ADICIONAIS
            if(order.getOrderAdditionalCategories()!=null && order.getOrderAdditionalCategories().length > 0){
                String additionalText="";
                for(OrderAdditionalCategory orderAdditionalCategory : order.getOrderAdditionalCategories()){
                    if(null!=orderAdditionalCategory.getOrderAdditionals() && orderAdditionalCategory.getOrderAdditionals().length > 0){
                        for(OrderAdditional orderAdditional : orderAdditionalCategory.getOrderAdditionals()){
                            try {
                                if(orderAdditionalCategory.getTextInput()){
                                    additionalText +=new String(printColumnQtd("1")) + new String(printColumnsTitleAndPrice(orderAdditional.getTextInput(),null,false));
                                }else{
                                    additionalText +=new String(printColumnQtd(orderAdditional.getQuantity().toString())) + new String(printColumnsTitleAndPrice(orderAdditional.getTitle(), I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(orderAdditional.getSubtotal())),false));
                                }
                                additionalText+=new String(QUEBRA_LINHA);
                            } catch (Exception ex) {
                                Util.logger(this.getClass().getName(), ex);
                            }
                        }
                    }
                }
                orderText+=additionalText;
            }
            //FIM ADICIONAIS

            //PROCESSANDO PROGRAMA DE FIDELIDADE
            if(order.getFidelityProgramItem() != null && false == order.getFidelityProgramItem().isEmpty()){
                //criar item falso para exibição
                ItemOrder itemPrograma = new ItemOrder();
                itemPrograma.setTitle(I18n.translate("lowercaseFidelityProgramWithItem", order.getFidelityProgramItem()));
                itemPrograma.setPrice(0.0);

                orderText += QUEBRA_LINHA + new String(printColumnQtd(""))
                        + new String(printColumnsTitleAndPrice(I18n.translate("lowercaseFidelityProgramWithItem", order.getFidelityProgramItem()),null,false))
                        + QUEBRA_LINHA + QUEBRA_LINHA ;
            }
            //FIM PROCESSANDO PROGRAMA DE FIDELIDADE

            return orderText;
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    private String getTitleWithOrWithoutRef(String title, String ref) {
        String titleToReturn = title;
        if( isPrintRef() && ref != null && false == ref.isEmpty() ) {
            titleToReturn = ref+" "+title;
        }
        return titleToReturn;
    }

    private String processComplementCategories(List<ComplementCategory> complementCategories, String promotionOrdersText, boolean isNovoPreco) {
        for(ComplementCategory complementCategory : complementCategories) {
            if (StringUtils.contains( complementCategory.getTitle(), Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR )) {
                promotionOrdersText += printColumnComplement(null, complementCategory.getTitle(), null)+ new String(QUEBRA_LINHA);
            }
            for (Complement complement : complementCategory.getComplements()) {
                String title = getTitleWithOrWithoutRef(complement.getTitle(), complement.getRef());
                String qtd = String.valueOf(complement.getQuantity());

                promotionOrdersText += printColumnComplement(
                                            "1".equals(qtd) ? null : qtd,
                                            title ,
                                            isNovoPreco==false ? I18n.currency("currencyWithSymbol",
                                            Util.formatDoubleToCurrencyValue(complement.getSubtotal())) : null
                                        ) + new String(QUEBRA_LINHA);
            }
        }
        return promotionOrdersText;
    }

    private String addComplementoPizzaTamanho(PizzaOrder pizzaOrder, String pizzaOrdersText) {
        PizzaTamanhoOrder[] pizzaTamanhoOrders = pizzaOrder.getPizzaTamanhoOrders();
        if(pizzaTamanhoOrders==null){
            return pizzaOrdersText;
        }

        for(PizzaTamanhoOrder pizzaTamanhoOrder : pizzaTamanhoOrders) {

            PizzaTamanhoOrderComplementCategory[] ptCompCategories = pizzaTamanhoOrder.getPizzaTamanhoOrderComplementCategories();
            if(ptCompCategories==null || ptCompCategories.length==0){
                continue;
            }
            pizzaOrdersText += printTitleColumn(null,I18n.translate("pizzaGeneralComplements"),null) + new String(QUEBRA_LINHA);

            for (PizzaTamanhoOrderComplementCategory ptCompCategory : ptCompCategories) {
                if (StringUtils.contains( ptCompCategory.getTitle(), Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR )) {
                    pizzaOrdersText += printColumnComplement(null, ptCompCategory.getTitle(), null) + new String(QUEBRA_LINHA);
                }
                PizzaTamanhoOrderComplement[] ptComplements = ptCompCategory.getPizzaTamanhoOrderComplements();
                if (ptComplements != null) {
                    for (PizzaTamanhoOrderComplement ptComplement : ptComplements) {
                        String qtd = String.valueOf(ptComplement.getQuantity() * pizzaOrder.getQuantity());
                        pizzaOrdersText += printColumnComplement(
                                "1".equals(qtd) ? null : qtd,
                                ptComplement.getTitle(),
                                I18n.currency("currencyWithSymbol",
                                Util.formatDoubleToCurrencyValue(ptComplement.getTotalByPizza(pizzaOrder.getQuantity()))
                        )) + new String(QUEBRA_LINHA);
                    }
                }
                pizzaOrdersText += QUEBRA_LINHA;
            }
        }

        return pizzaOrdersText;
    }

    private String addPromotionComplementCategories(PizzaOrder pizzaOrder, String ordersText) {
        PizzaTamanhoOrder[] pizzaTamanhoOrders = pizzaOrder.getPizzaTamanhoOrders();
        if(pizzaTamanhoOrders==null){
            return ordersText;
        }

        for(PizzaTamanhoOrder pizzaTamanhoOrder : pizzaTamanhoOrders){
            PizzaTamanhoOrderComplementCategory[] ptCompCategories = pizzaTamanhoOrder.getPizzaTamanhoOrderComplementCategories();

            if(ptCompCategories==null || ptCompCategories.length==0){
                continue;
            }

            ordersText += printTitleColumn(null,I18n.translate("pizzaGeneralComplements"),null) + new String(QUEBRA_LINHA);

            for(PizzaTamanhoOrderComplementCategory ptCompCategory : ptCompCategories){

                if (StringUtils.contains( ptCompCategory.getTitle(), Order.LITERAIS_QUE_SE_PRESENTES_DEVE_NEGRITAR )) {
                    ordersText += printColumnComplement(null, ptCompCategory.getTitle(), null) + new String(QUEBRA_LINHA);
                }

                PizzaTamanhoOrderComplement[] ptComplements = ptCompCategory.getPizzaTamanhoOrderComplements();
                if(ptComplements!=null){
                    for(PizzaTamanhoOrderComplement ptComplement : ptComplements){
                        String qtd = String.valueOf(ptComplement.getQuantity()*pizzaOrder.getQuantity());
                        ordersText += printColumnComplement("1".equals(qtd) ? null : qtd, ptComplement.getTitle(),I18n.currency("currencyWithSymbol",Util.formatDoubleToCurrencyValue(ptComplement.getTotalByPizza(pizzaOrder.getQuantity())))) + new String(QUEBRA_LINHA);
                    }
                }
                ordersText+=QUEBRA_LINHA;
            }
        }


        return ordersText;
    }

    public boolean getComplementosGeraisNoTopo() {
        return complementosGeraisNoTopo;
    }

    public void setComplementosGeraisNoTopo(boolean complementosGeraisNoTopo) {
        this.complementosGeraisNoTopo = complementosGeraisNoTopo;
    }

    private String textObservations(String notes) {
        String observationsText = "";

        if (notes != null && false == notes.isEmpty()) {
            observationsText += Order.LITERAL_OBSERVACOES_DO_PEDIDO + " " + notes;
        }

        return observationsText;
    }

    private String textPaymentMethod(Order order) {
        try {
            String orderText = new String(I18n.translate("paymentMethodWithValue", order.getCompletePaymentMethod())) + new String(QUEBRA_LINHA);

            //SE HOUVE TROCO PARA DINHEIRO, DEVE APARECER NA COMANDA
            if (order.getTroco()!=null)
            {
                Double trocoVl = order.getValorTroco();
                if(trocoVl > 0.0 ){
                    String troco = Util.formatDoubleToCurrencyValue(order.getTroco());

                    if(false == troco.isEmpty()){
                        orderText += I18n.translate("moneyChangeForValueWithSymbol", troco) + new String(QUEBRA_LINHA);
                        orderText += I18n.translate("moneyChangeValueWithSymbol", Util.formatDoubleToCurrencyValue(trocoVl)) + new String(QUEBRA_LINHA);
                    }
                }
            }

            return orderText;
        } catch (Exception ex) {
            Util.logger(this.getClass().getName(), ex);
            return "";
        }
    }

    private String printColumnQtd(String qtd) {
        String qtdTxt = qtd;
        int qtdLength = qtd.length();

        if (qtdLength < qtdMaxSize) {
            int spaces = qtdMaxSize - qtdLength;
            for (int i = 0; i < spaces; i++) {
                qtdTxt += new String(ESPACOHORIZONTAL);
            }
        }

        return qtdTxt;
    }

    private String printColumnsTitleAndPrice(String title, String price, boolean isTitle) {
        StringBuilder stringBuilder = new StringBuilder();
        printTitleStartAndPriceInTheFirstLineAndRemainingTitleInOtherColumns(
                stringBuilder,
                qtdMaxSize,
                title,
                price,
                isTitle
        );
        return stringBuilder.toString();
    }

    private void printTitleStartAndPriceInTheFirstLineAndRemainingTitleInOtherColumns(StringBuilder out, int startPosition, String title, String price, boolean isTitle) {
        final int firstTwoColumnsMaxLength = qtdMaxSize + cItemMaxSize;
        int imaginaryColumnStart = startPosition;
        int imaginaryColumnEnd = firstTwoColumnsMaxLength;
        int imaginaryColumnLength = imaginaryColumnEnd - imaginaryColumnStart;

        final List<String> words = breakDownTitleIntoSizeableWords(title, imaginaryColumnLength);
        if (words.isEmpty()) return;

        int wordsCurPos = 0;

        int line = 1;
        do {
            StringBuilder fittingPiece = new StringBuilder(
                line == 1 ?
                    words.get(wordsCurPos) :
                    getRepeatingChars(TITLE_COLUMN_FILLER_CHAR, qtdMaxSize) + words.get(wordsCurPos)
            );
            while( true ) {
                wordsCurPos++;
                if (false == stillHasWordsToPrint(wordsCurPos, words)) {
                    break;
                }
                final String fittingPiecePlusSpacePlusWord = joinSeparatedBySpace(fittingPiece.toString(), words.get(wordsCurPos));

                boolean makesPieceFitWithinThisLine = (line == 1) ? (fittingPiecePlusSpacePlusWord.length() <= imaginaryColumnLength) : (fittingPiecePlusSpacePlusWord.length() <= firstTwoColumnsMaxLength);
                if ( false == makesPieceFitWithinThisLine ) {
                    break;
                }

                fittingPiece.append( String.valueOf(SPACE_CHAR) + words.get(wordsCurPos) );
            }

            int numberOfRemainingColumns = (line == 1) ? (imaginaryColumnLength - fittingPiece.length()) : (firstTwoColumnsMaxLength - fittingPiece.length());
            completePiece(fittingPiece, numberOfRemainingColumns, TITLE_COLUMN_FILLER_CHAR );

            out.append( fittingPiece.toString() ).append( (line == 1) ? printColumnPrice(price, isTitle) : getRepeatingChars( PRICE_COLUMN_FILLER_CHAR, PRICE_MAX_SIZE) );

            if (stillHasWordsToPrint(wordsCurPos, words)) {
                out.append(QUEBRA_LINHA);
            }

            line++;

        } while(stillHasWordsToPrint(wordsCurPos, words));
    }

    private boolean stillHasWordsToPrint(int wordsCurPos, List<String> words) {
        return wordsCurPos < words.size();
    }

    private List<String> breakDownTitleIntoSizeableWords(String title, int maxWordLength) {
        final List<String> wordsPossiblyBiggerThanMaxLength = Arrays.asList(title.split("[ \t]+"));
        final List<String> words = new ArrayList<>();

        for(String possiblyBigWord : wordsPossiblyBiggerThanMaxLength) {
            if (possiblyBigWord.length() <= maxWordLength) {
                words.add(possiblyBigWord);
            } else {
                for (int pos = 0; pos < possiblyBigWord.length(); pos += maxWordLength) {
                    final int pieceLength = Math.min(pos + maxWordLength, possiblyBigWord.length());
                    words.add(possiblyBigWord.substring(pos, pieceLength));
                }
            }
        }

        return words;
    }

    private String joinSeparatedBySpace(String first, String second) {
        return (first + String.valueOf(SPACE_CHAR) + second );
    }

    private void completePiece(StringBuilder sb, int times, char character) {
        sb.append( getRepeatingChars(character, times) );
    }

    private String getRepeatingChars(char c, int times) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private String printColumnPrice(String price, boolean isTitle) {
        final StringBuilder sb = new StringBuilder(isTitle ? price : "");

        if (price == null) {
            sb.append( getRepeatingChars(PRICE_COLUMN_FILLER_CHAR, PRICE_MAX_SIZE) );
        } else if (price.length() <= PRICE_MAX_SIZE) {
            printSpacesTheSizeOfPriceMaxSizeMinusThePriceLength(sb, price);
            if (false == isTitle) {
                sb.append(price);
            }
        } else {
            if (false == isTitle) {
                sb.append(price);
            }

            sb.setLength(PRICE_MAX_SIZE);
        }

        return sb.toString();
    }

    private void printSpacesTheSizeOfPriceMaxSizeMinusThePriceLength(StringBuilder sb, String price) {
        sb.append( getRepeatingChars(PRICE_COLUMN_FILLER_CHAR, PRICE_MAX_SIZE - price.length()) );
    }

    private String printColumnComplement(String qtd, String title, String price) {
        String textComplement = "";
        StringBuilder stringBuilder = new StringBuilder();

        for(int i=0; i<complementMaxSpacing; i++) {
            stringBuilder.append(COMPLEMENT_FILLER_CHAR);
        }

        final String compTitle = textComplement + (qtd != null ? qtd + " " + title : title);

        printTitleStartAndPriceInTheFirstLineAndRemainingTitleInOtherColumns(stringBuilder, stringBuilder.length(), compTitle, price, false);
        textComplement = stringBuilder.toString();

        return textComplement;
    }

    private String printTitleColumn(String qtd, String title, String price) {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0; i<qtdMaxSize; i++) {
            stringBuilder.append(QTD_COLUMN_FILLER_CHAR);
        }

        printTitleStartAndPriceInTheFirstLineAndRemainingTitleInOtherColumns(
                stringBuilder,
                qtdMaxSize,
                qtd != null ? qtd + " " + title : title,
                price,
                false
        );

        return stringBuilder.toString();
    }

    private String printColumnCentralized(final String text) {

        try {
            if(text==null){
                return "";
            }

            String textCentralized = text;
            int textSize = text.length();

            if (columns > textSize) {
                int spaces = (columns - textSize) / 2;
                String txtSpaces = "";
                for (int i = 0; i < spaces; i++) {
                    txtSpaces += new String(ESPACOHORIZONTAL);
                }
                textCentralized = txtSpaces + textCentralized;
            }

            return textCentralized;
        } catch (Exception  ex) {
            Util.logger(this.getClass().getName(), ex);
            return text;
        }
    }

    public String getTestPageToPrint(Order order) {
        try {
            String texto = (new String(QUEBRA_LINHA) + new String(printColumnCentralized("===== "+I18n.translate("messagePrintingTestStart")+" ====="))) + new String(QUEBRA_LINHA);
            if (null != order) {
                texto += new String(getOrderTextToPrint(order));
            }
            texto += new String(QUEBRA_LINHA) + new String(printColumnCentralized("======= "+I18n.translate("messagePrintingTestEnd")+" ======"));

            return texto;
        } catch (Exception  ex) {
            Util.logger(this.getClass().getName(), ex);
            return "----------- " + I18n.translate("printingNotes") + " ----------";
        }
    }

    /*Retira todos os acentos e cedilhas do texto */
    public static String tratarAcentos(String text) {
        text = text.replaceAll("[ÂÀÁÄÃ]", "A");
        text = text.replaceAll("[âãàáä]", "a");
        text = text.replaceAll("[ÊÈÉË]", "E");
        text = text.replaceAll("[êèéë]", "e");
        text = text.replaceAll("[ÎÍÌÏ]", "I");
        text = text.replaceAll("[îíìï]", "i");
        text = text.replaceAll("[ÔÕÒÓÖ]", "O");
        text = text.replaceAll("[ôõòóö]", "o");
        text = text.replaceAll("[ÛÙÚÜ]", "U");
        text = text.replaceAll("[ûúùü]", "u");
        text = text.replaceAll("Ç", "C");
        text = text.replaceAll("ç", "c");
        text = text.replaceAll("[ýÿ]", "y");
        text = text.replaceAll("Ý", "Y");
        text = text.replaceAll("ñ", "n");
        text = text.replaceAll("Ñ", "N");

        return text;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAutoPrinter() {
        return autoPrinter;
    }

    public void setAutoPrinter(boolean autoPrinter) {
        this.autoPrinter = autoPrinter;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
        updateItemSizeAndComplementSize();
    }

    private void updateItemSizeAndComplementSize(){
        final int QTD_COLUMN_SIZE = qtdMaxSize;
        if((columns - (QTD_COLUMN_SIZE + PRICE_MAX_SIZE)) >= 1){
            this.cItemMaxSize= columns - (QTD_COLUMN_SIZE + PRICE_MAX_SIZE);
            this.cComplementMaxSize = columns - (complementMaxSpacing+PRICE_MAX_SIZE);
        } else {
            this.cItemMaxSize = columns;
            this.cComplementMaxSize = columns;
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isPrintRef() {
        return printRef;
    }

    public void setPrintRef(boolean printRef) {
        this.printRef = printRef;
    }

    public int getPrintMode() {
        return printMode;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public boolean isPrintSignature() {
        return printSignature;
    }

    public void setPrintSignature(boolean printSignature) {
        this.printSignature = printSignature;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }


    public class MyPrint implements Printable {

        private final String textToPrint;

        private int pageBreaks[];  // earlier page breaks
        private String[] textLines;
        private int columns = 40;

        public MyPrint(String textToPrint, int columns) {
            this.textToPrint = textToPrint;
            this.columns = columns;
        }

        private void initTextLines() {


            int totalLines = 0;
            for ( String line : textToPrint.split( "\n" ) ) {
                if ( line.length() <= columns ) {
                    totalLines++;
                } else {
                    for ( int col = 0; col < line.length(); col += columns ) {
                        totalLines++;
                    }
                }
            }

            if ( textLines == null ) {
                textLines = new String[totalLines];

                int i = 0;
                for ( String line : textToPrint.split( "\n" ) ) {
                    if ( line.length() <= columns ) {
                        textLines[ i ] = line;
                        i++;
                    } else {
                        for ( int col = 0; col < line.length(); col += columns ) {
                            int coluna = col + columns;
                            if ( (col + columns) > line.length() ) {
                                coluna = line.length();
                            }

                            textLines[ i ] = line.substring( col, coluna );
                            i++;
                        }


                    }
                }

            }
        }

        @Override
        public int print(Graphics g, PageFormat pageFormat, int page) throws PrinterException {


            Paper paper = pageFormat.getPaper();
            paper.setImageableArea( 0, 10, paper.getWidth( ), paper.getHeight( ) - 20 );
            pageFormat.setPaper( paper );


            g.setFont(new Font( Font.MONOSPACED ,fontStyle, fontSize));
            FontMetrics metrics = g.getFontMetrics( g.getFont( ) );
            // get the line height
            int lineHeight = metrics.getHeight( );

            // split the string into pages
            if ( pageBreaks == null ) {
                // get the number of lines of text
                initTextLines();
                // determine the number of lines per page
                int linesPerPage = (int)( pageFormat.getImageableHeight( ) / lineHeight );

                int numBreaks = ( textLines.length - 1 ) / linesPerPage;
                pageBreaks = new int[ numBreaks ];
                for ( int b = 0; b < numBreaks; b++ ) {
                    pageBreaks[ b ] = (b + 1) * linesPerPage;
                }
            }
            // check for end of pages
            if ( page > pageBreaks.length ) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g2d = (Graphics2D )g;
            // Start printing
            g2d.translate( pageFormat.getImageableX( ), pageFormat.getImageableY( ) );
            int y = 0;
            // starting line
            int start = (page == 0 ) ? 0 : pageBreaks[ page - 1 ];
            // ending line
            int end   = (page == pageBreaks.length ) ? textLines.length : pageBreaks[ page ];
            System.out.println( "-------TEXTO IMPRESSO VIA IMAGEM -------" );
            for ( int line = start; line < end; line++ ) {
                System.out.println( textLines[ line ] );
                y += lineHeight;
                g.drawString( textLines[ line ], 10/*x*/, y );
            }
            System.out.println( "----------------------------------------" );
            return PAGE_EXISTS;
        }
    }
}

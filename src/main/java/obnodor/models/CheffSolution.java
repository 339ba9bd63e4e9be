/*
 * Turns an Order into an XML package file and places it in a Send folder under a configurable base
 * directory. insertNewOrder and cancelOrder both call writeXmlFile. It builds a PACOTE document
 * through the write and integrar helpers: a header with order data, discount, customer and
 * address; one PRODUTO per unit of each promotion option, item, pizza flavour, combo and order
 * extra; and one payment PARCELA. While those helpers run, they add the prices they write into
 * instance fields. The file is written only if that running sum minus the discount equals the
 * order total minus the delivery tax. The base directory and payment codes are read from ini files
 * in the working directory, and writeXmlFile logs failures instead of throwing them.
 */
package obnodor.models;

import obnodor.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one order plus the running totals of a single XML build; the totals live in fields shared
 * by all helper methods, so the helpers must run inside writeXmlFile, which resets them first.
 */
public class CheffSolution {
	/**
	 * Shared formatters used for INICIOPREPARODATA and DATAENTREGA (date) and INICIOPREPARO and
	 * HORAENTREGA (time); they format in the JVM default time zone.
	 */
	private static final DateFormat DATE_FORMAT_YYYY_MM_DD = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat HOUR_FORMAT_HH_MM = new SimpleDateFormat("HH:mm");

	private static final double MINIMUM_PRICE = 0.01;
	/**
	 * Resolved once when the instance is created, so later edits to printer.ini do not move where
	 * this instance writes; fileExists calls getPath again instead of reading this field.
	 */
	public String defaultPath = getPath();
	private final Order order;
	/**
	 * Value the product prices must reach after the discount: the order total minus the delivery
	 * tax (a null tax counts as 0), rounded, set at the start of writeXmlFile.
	 */
	private double totalPriceMinusDeliveryTax;
	/**
	 * Running sum of the priced values written to the document. It is fed by
	 * writeProdutoElementsFromItemOrder, writeModificador and the per-unit sumOfQuantityTimesPrice
	 * of promotions and pizzas.
	 */
	private double totalPricePartialCalculation;
	/**
	 * Order discount, rounded; written in the header DESCONTO and subtracted from the running sum
	 * in the final comparison.
	 */
	private double totalDiscount;
	private int minimumPriceCount = 0;

	/*
	 * Soma de quantidade x preço das opções/sabores do produto em processamento.
	 */
	private double sumOfQuantityTimesPrice;

	/**
	 * Only stores the order; nothing is computed or read from disk for the XML until
	 * insertNewOrder or cancelOrder runs, apart from the defaultPath initializer.
	 */
	public CheffSolution(Order order) {
		this.order = order;
	}

	public static String getPath() {
		// Default base directory when printer.ini is absent, unreadable or has no usable key.
		String path = System.getProperty("user.home") + "/DELIVERY";

		try {
			// printer.ini is resolved against the process working directory, not against the
			// default path.
			File file = new File("printer.ini");
			if (file.exists()) {

				FileInputStream stream = new FileInputStream(file);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
				String linha;

				// Every line is scanned without stopping, so when several lines carry the key, the
				// last one with a non-empty value wins.
				while ((linha = bufferedReader.readLine()) != null) {
					int idx = linha.indexOf("pocket_cheff_path=");
					// The key may appear anywhere in the line; only lines that start with # are
					// skipped as comments.
					if (idx >= 0 && !linha.startsWith("#")) {
						// 18 is the length of the key text pocket_cheff_path=, so the value is
						// everything after it: pocket_cheff_path=/srv/d gives /srv/d, while an
						// empty value keeps the previous path.
						String rPath = linha.substring(idx + 18, linha.length());
						if (!rPath.isEmpty()) {
							path = linha.substring(idx + 18, linha.length());
						}
					}
				}
				bufferedReader.close();
			}
		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * Reports whether an insert file for the order exists in Send or in its DataSucesso or
	 * DataErro subfolders; only the _INC name is checked, so a cancel file alone does not count.
	 */
	public static boolean fileExists(String orderId) {
		String path = getPath();

		if (new File(path + "/Send/DataSucesso/" + orderId + "_INC.xml").exists()) {
			return true;
		}
		if (new File(path + "/Send/DataErro/" + orderId + "_INC.xml").exists()) {
			return true;
		}

		return new File(path + "/Send/" + orderId + "_INC.xml").exists();
	}

	/**
	 * Gera o arquivo para adicionar um novo pedido.
	 */
	public void insertNewOrder() {
		// Produces <id>_INC.xml with STATUS INC, the file name that fileExists looks for.
		writeXmlFile("INC");
	}

	/**
	 * Gera o arquivo para adicionar um novo pedido como 'cancelado'.
	 */
	public void cancelOrder() {
		// Produces <id>_CAN.xml with STATUS CAN; products and totals are built and checked exactly
		// as for an insert.
		writeXmlFile("CAN");
	}

	/**
	 * Gera o arquivo XML a ser integrado no sistema Pocket Cheff.<br />
	 * Antes de escrever o arquivo, verifica se o valor total calculado bate com o
	 * total do pedido menos a taxa de entrega.
	 */
	private void writeXmlFile(final String statusExt) {
		try {
			// Example: total 55.0 and tax 5.0 give 50.0 as the amount the products must reach once
			// the discount is subtracted.
			totalPriceMinusDeliveryTax = Util.roundDecimal(order.getTotal() - (order.getTax() != null ? order.getTax() : 0));
			totalDiscount = Util.roundDecimal(order.getTotalDiscount());
			// Reset here so a second call on the same instance does not add to the previous
			// build's sum.
			totalPricePartialCalculation = 0d;

			final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			final Document document = documentBuilder.newDocument();

			// /PACOTE
			final Element pacote = document.createElement("PACOTE");
			document.appendChild(pacote);
			// /PACOTE/CABECALHO
			final Element cabecalho = document.createElement("CABECALHO");
			pacote.appendChild(cabecalho);
			// /PACOTE/CABECALHO/STATUS
			final Element status = document.createElement("STATUS");
			status.appendChild(document.createTextNode(statusExt));
			cabecalho.appendChild(status);
			// /PACOTE/CABECALHO/PEDIDO
			final Element pedido = document.createElement("PEDIDO");
			cabecalho.appendChild(pedido);
			writePedidoElements(document, pedido);

			// /PACOTE/CABECALHO/DESCONTO
			final Element descontoDoPedido = document.createElement("DESCONTO");
			cabecalho.appendChild(descontoDoPedido);
			writeDescontoElements(document, descontoDoPedido, totalDiscount);

			// /PACOTE/CABECALHO/CLIENTE
			final Element cliente = document.createElement("CLIENTE");
			cabecalho.appendChild(cliente);
			writeClienteElements(document, cliente);
			final Element enderecoentrega = document.createElement("ENDERECOENTREGA");
			cliente.appendChild(enderecoentrega);
			writeEnderecoentregaElements(document, enderecoentrega);
			// /PACOTE/CABECALHO/CLIENTE/CPF_NF
			final Element cpfNf = document.createElement("CPF_NF");
			if (isNonNullAndNonEmptyAfterTrim(order.getCpf())) {
				cpfNf.appendChild(document.createTextNode(order.getCpf().trim().replaceAll("\\.", "").replace("-", "")));
			}
			cliente.appendChild(cpfNf);

			// /PACOTE/PRODUTOS
			final Element produtos = document.createElement("PRODUTOS");
			pacote.appendChild(produtos);
			// The call order fixes only the sequence of PRODUTO elements; each integrar method
			// adds its own prices to totalPricePartialCalculation before the check below.
			integrarPromocoes(document, produtos);
			integrarItens(document, produtos);
			integrarPizzas(document, produtos);
			integrarCombos(document, produtos);
			integrarExtrasDoPedido(document, produtos);

			// /PACOTE/PARCELAS
			final Element parcelas = document.createElement("PARCELAS");
			pacote.appendChild(parcelas);
			// /PACOTE/PARCELAS/PARCELA
			final Element parcela = document.createElement("PARCELA");
			parcelas.appendChild(parcela);
			// The payment method text is mapped to a code through pagamentos.ini; a null result is
			// replaced by the default code inside writeParcelaElements.
			writeParcelaElements(document, parcela, getPaymentMethod(order.getPaymentMethod()));

			// Example: products and modifiers summing to 53.0 with a 3.0 discount give 50.0, which
			// matches total 55.0 minus tax 5.0. Any difference throws before the directory or file
			// is touched, and the catch below only logs it, so no file is written.
			double calculatedTotalPriceMinusInformedTotalDiscount = Util.roundDecimal(totalPricePartialCalculation - totalDiscount);
			if (Double.compare(calculatedTotalPriceMinusInformedTotalDiscount, totalPriceMinusDeliveryTax) != 0) {
				throw new IllegalStateException("Preço calculado não bate com o preço estipulado: " + totalPricePartialCalculation + " (calculado) vs. " + totalPriceMinusDeliveryTax);
			}
			final File directory = new File(defaultPath + "/Send");

			if (!directory.exists()) {
				// mkdirs also creates any missing parent directories of Send under defaultPath.
				directory.mkdirs();
			}

			// The name depends only on the order id and status, so writing the same status again
			// for an order replaces the earlier file.
			final String fileName = order.getId() + "_" + statusExt + ".xml";
			final File file = new File(directory + "/" + fileName);

			final TransformerFactory transformerFactory = TransformerFactory.newInstance();
			final Transformer transformer = transformerFactory.newTransformer();

			document.setXmlVersion("1.0");
			document.setXmlStandalone(true);

			transformer.setOutputProperty(OutputKeys.ENCODING, "iso-8859-1");

			final DOMSource source = new DOMSource(document);

			final StreamResult result = new StreamResult(file);

			// grava o XML no arquivo
			transformer.transform(source, result);
		} catch (final Exception e) {
			Util.logger(getClass(), Thread.currentThread(), e);
		}
	}

	private void integrarPromocoes(final Document document, final Element produtos) {
		if (false == order.hasAtLeastOnePromotion()) {
			return;
		}

		for (final Promotion promotion : order.getPromotions()) {
			if (false == promotion.hasAtLeastOneProduct()) {
				continue;
			}

			// The structure is adjusted before the loops read promotion products, options and
			// prices below.
			promotion.adjustStructureForCheffSolutionsIntegration();

			// Each promotion unit, and each product unit inside it, is expanded into its own set
			// of PRODUTO elements, one per option, each with QTDE 1.0.
			for (int promotionQuantity = 1; promotionQuantity <= promotion.getQuantity(); promotionQuantity++) {
				for (final Product product : promotion.getProducts()) {
					for (int productQuantity = 1; productQuantity <= product.getQuantity(); productQuantity++) {
						// One GUID per product unit is shared by all of its options, so the
						// options of the same pizza unit carry the same PARTE value.
						final String optionGuid = Util.generateGuidCode();
						// Reset for each product unit; writeProdutoElements adds every option
						// price of that unit into it.
						sumOfQuantityTimesPrice = 0;

						final List<Option> options = product.getOptions();
						for (int optionCount = 1; optionCount <= options.size(); optionCount++) {
							final Option option = options.get(optionCount - 1);

							// /PACOTE/PRODUTOS/PRODUTO
							final Element produtoElement = document.createElement("PRODUTO");
							produtos.appendChild(produtoElement);

							final Double saborPrice;
							// Fixed-price promotions use the option's fixed-price share, and their
							// modifiers are priced 0 in writeModificadorFromComplement; otherwise
							// the option subtotal is used, or 0 when there is none.
							if (option.getProduct().getPromotion().isFixedPrice()) {
								saborPrice = option.getFixedPriceSubtotal();
							} else {
								saborPrice = option.hasSubtotal() ? option.getSubtotal() : 0;
							}

							writeProdutoElements(document, produtoElement, option.getRef(), saborPrice, 1D);

							// /PACOTE/PRODUTOS/PRODUTO/DESCONTO
							writeDescontoElementsAndRecalculateTotalDiscount(document, produtoElement, saborPrice);

							if (product.isPizza()) {
								// For pizza products each option is one part, so PARTES is the
								// option count of the product.
								writePizzaParteAndPartesTags(document, produtoElement, optionGuid, product.getOptions().size());
							}

							// Promotion notes are attached only to the first option's modifiers,
							// so they appear once per product unit.
							writeComplementCategoriesForProduct(document, produtoElement, option.getComplementCategories(), optionCount == 1 ? promotion.getNotes() : null);
						}

						// Option prices are added in full here, unlike pizzas where they are
						// averaged. Example: options at 10.0 and 12.0 add 22.0 per product unit;
						// modifier prices were already added by writeModificador.
						totalPricePartialCalculation = Util.roundDecimal(totalPricePartialCalculation + sumOfQuantityTimesPrice);
					}
				}
			}
		}
	}

	private void integrarItens(final Document document, final Element produtos) {
		if (false == order.hasAtLeastOneItem()) {
			return;
		}

		for (final ItemOrder itemOrder : order.getItemOrder()) {
			// One PRODUTO per unit with QTDE 1; quantity 3 at price 8.0 writes three products and
			// adds 24.0 to the running sum.
			for (int i = 1; i <= itemOrder.getQuantity(); i++) {
				// /PACOTE/PRODUTOS/PRODUTO
				final Element produto = document.createElement("PRODUTO");
				produtos.appendChild(produto);
				writeProdutoElementsFromItemOrder(document, produto, itemOrder);

				// /PACOTE/PRODUTOS/PRODUTO/DESCONTO
				final Element desconto = document.createElement("DESCONTO");
				produto.appendChild(desconto);
				writeDescontoElementsAndRecalculateTotalDiscount(document, produto, itemOrder.getPrice());

				final Element modificadores = document.createElement("MODIFICADORES");
				produto.appendChild(modificadores);

				for (final ItemOrderComplementCategory compCategory : itemOrder.getComplementCategories()) {
					for (final ItemOrderComplement complement : compCategory.getComplements()) {
						// Each complement unit becomes a separate MODIFICADOR of quantity 1, whose
						// unit price is added to the running sum.
						for (int quantity = 1; quantity <= complement.getQuantity(); quantity++) {

							// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR
							final Element modificador = document.createElement("MODIFICADOR");
							modificadores.appendChild(modificador);
							writeModificadorFromItemOrderComplement(document, modificador, complement);
						}
					}
				}

				// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR
				writeModificadorForNoteIfNotNullOrEmpty(document, modificadores, itemOrder.getNotes());
			}
		}
	}

	private void integrarPizzas(final Document document, final Element produtos) {
		if (false == order.hasAtLeastOnePizza()) {
			return;
		}

		for (final PizzaOrder pizzaOrder : order.getPizzaOrders()) {
			if (false == pizzaOrder.hasAtLeastOneTamanho()) {
				continue;
			}

			pizzaOrder.adjustStructureForCheffSolutionsIntegration();

			final PizzaTamanhoOrder tamanho = pizzaOrder.getPizzaTamanhoOrders()[0];
			tamanho.getQuantityFractionMultiplier();

			// Each pizza unit becomes one PRODUTO per flavour; all of them share a GUID in PARTE
			// and the flavour count in PARTES.
			for (int i = 1; i <= pizzaOrder.getQuantity(); i++) {
				sumOfQuantityTimesPrice = 0;
				final String saborGuid = Util.generateGuidCode();

				final PizzaSaborOrder sabores[] = pizzaOrder.getPizzaSaborOrders();
				for (int saborCount = 1; saborCount <= sabores.length; saborCount++) {
					final PizzaSaborOrder sabor = sabores[saborCount - 1];

					// /PACOTE/PRODUTOS/PRODUTO
					final Element produto = document.createElement("PRODUTO");
					produtos.appendChild(produto);
					// When the pizza is priced by its most expensive flavour, every flavour
					// carries that price, so the average taken below equals that price.
					writeProdutoElements(document, produto, sabor.getRefSaborTamanho(), pizzaOrder.devePrecoDaPizzaSerCalculadoAPartirDoSaborMaisCaro() ? pizzaOrder.getPrecoDoSaborMaisCaro() : sabor.getPrice(), 1D);

					// /PACOTE/PRODUTOS/PRODUTO/DESCONTO
					writeDescontoElementsAndRecalculateTotalDiscount(document, produto, sabor.getPrice());

					writePizzaParteAndPartesTags(document, produto, saborGuid, pizzaOrder.getPizzaSaborOrders().length);

					final Element modificadores = document.createElement("MODIFICADORES");
					produto.appendChild(modificadores);

					// A null category array is treated as empty. Complements are copied into an
					// ItemOrderComplement so that the item-order modifier writer can be reused,
					// and their unit prices go into the running sum.
					for (final PizzaSaborOrderComplementCategory psocc : sabor.getPizzaSaborOrderComplementCategories() != null ? sabor.getPizzaSaborOrderComplementCategories() : new PizzaSaborOrderComplementCategory[0]) {
						for (final PizzaSaborOrderComplement complement : psocc.getPizzaSaborOrderComplements()) {
							for (int quantity = 1; quantity <= complement.getQuantity(); quantity++) {

								// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR
								final Element modificador = document.createElement("MODIFICADOR");
								modificadores.appendChild(modificador);
								final ItemOrderComplement ioc = new ItemOrderComplement();
								ioc.setPriceUn(complement.getPriceUn());
								ioc.setQuantity(complement.getQuantity());
								ioc.setRef(complement.getRef());
								ioc.setTitle(complement.getTitle());
								ioc.setTotal(complement.getTotal());
								writeModificadorFromItemOrderComplement(document, modificador, ioc);
							}
						}
					}

					// Pizza notes are attached only to the first flavour, so they appear once per
					// pizza unit.
					if (saborCount == 1) {
						writeModificadorForNoteIfNotNullOrEmpty(document, modificadores, pizzaOrder.getNotes());
					}
				}

				// Flavour prices are averaged: 30.0 and 40.0 add 35.0, and under the
				// most-expensive rule both are 40.0, so 40.0 is added. With no flavours the sum is
				// 0, and the divisor 1 keeps the result at 0 instead of NaN.
				final int divisor = sabores.length > 0 ? sabores.length : 1;
				totalPricePartialCalculation = Util.roundDecimal(totalPricePartialCalculation + (sumOfQuantityTimesPrice / divisor));
			}
		}
	}

	private void integrarCombos(final Document document, final Element produtos) {
		if (order.getComboOrders().length > 0) {
			for (final ComboOrder comboOrder : order.getComboOrders()) {

				// One PRODUTO per combo unit, priced at the combo's unit total, with an empty
				// MODIFICADORES; quantity 2 at 25.0 adds 50.0. The quantity set on the temporary
				// ItemOrder does not affect QTDE, which is written as 1.
				for (int i = 1; i <= comboOrder.getQuantity(); i++) {

					final ItemOrder itemOrder = new ItemOrder();
					itemOrder.setQuantity(comboOrder.getQuantity());
					itemOrder.setPrice(comboOrder.getTotalUn());
					itemOrder.setVariacaoRef(comboOrder.getRef());
					// /PACOTE/PRODUTOS/PRODUTO
					final Element produto = document.createElement("PRODUTO");
					produtos.appendChild(produto);
					writeProdutoElementsFromItemOrder(document, produto, itemOrder);
					writeDescontoElementsAndRecalculateTotalDiscount(document, produto, comboOrder.getTotalUn());

					final Element modificadores = document.createElement("MODIFICADORES");
					produto.appendChild(modificadores);
				}
			}
		}
	}

	private void integrarExtrasDoPedido(final Document document, final Element produtos) {
		// Additionals of the whole order; null or empty category and additional arrays are
		// skipped. Unlike the other sections, no discount helper is called for these products.
		if ((order.getOrderAdditionalCategories() != null) && (order.getOrderAdditionalCategories().length > 0)) {
			for (final OrderAdditionalCategory orderAdditionalCategory : order.getOrderAdditionalCategories()) {
				if ((orderAdditionalCategory.getOrderAdditionals() != null) && (orderAdditionalCategory.getOrderAdditionals().length > 0)) {
					for (final OrderAdditional orderAdditional : orderAdditionalCategory.getOrderAdditionals()) {
						// One PRODUTO is written per unit of the additional (a text input counts
						// as one). Its QTDE is always "1" and its unit price enters the total
						// once per unit.
						final ItemOrder itemOrder = new ItemOrder();
						// A text-input category counts as one unit regardless of the quantity the
						// additional reports.
						if (orderAdditionalCategory.getTextInput()) {
							itemOrder.setQuantity(1);
						} else {
							itemOrder.setQuantity(orderAdditional.getQuantity());
						}
						itemOrder.setPrice(orderAdditional.getPriceUn());
						itemOrder.setVariacaoRef(orderAdditional.getRef());
						for (int i = 1; i <= itemOrder.getQuantity(); i++) {
							// /PACOTE/PRODUTOS/PRODUTO
							final Element produto = document.createElement("PRODUTO");
							produtos.appendChild(produto);
							writeProdutoElementsFromItemOrder(document, produto, itemOrder);

							final Element modificadores = document.createElement("MODIFICADORES");
							produto.appendChild(modificadores);
						}
					}
				}
			}
		}
	}

	private void writeModificadorForNoteIfNotNullOrEmpty(final Document document, final Element modificadores, final String note) {
		// Null and empty notes write nothing, but a whitespace-only note still produces a
		// MODIFICADOR.
		if ((note == null) || note.isEmpty()) {
			return;
		}
		// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR
		final Element modificador = document.createElement("MODIFICADOR");
		modificadores.appendChild(modificador);
		writeModificadorContentForNote(document, modificador, note);
	}

	private void writePizzaParteAndPartesTags(final Document document, final Element produto, final String guid, final int numberOfParts) {
		// /PACOTE/PRODUTOS/PRODUTO/PARTE
		final Element parte = document.createElement("PARTE");
		// PARTE groups the parts of one unit by their shared GUID, and PARTES tells how many parts
		// that unit has.
		parte.appendChild(document.createTextNode(guid));
		produto.appendChild(parte);

		// /PACOTE/PRODUTOS/PRODUTO/PARTES
		final Element partes = document.createElement("PARTES");
		partes.appendChild(document.createTextNode(String.valueOf(numberOfParts)));
		produto.appendChild(partes);
	}

	private void writeComplementCategoriesForProduct(final Document document, final Element produto, final List<ComplementCategory> complementCategories, final String note) {
		// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES
		final Element modificadores = document.createElement("MODIFICADORES");
		// MODIFICADORES is appended even when there are no complements, giving each promotion
		// option the same shape.
		produto.appendChild(modificadores);

		for (final ComplementCategory complementCategory : complementCategories) {
			for (final Complement complement : complementCategory.getComplements()) {

				// Each complement unit becomes its own MODIFICADOR of quantity 1, so a complement
				// with quantity 3 writes three modifiers.
				for (int quantidade = 1; quantidade <= complement.getQuantity(); quantidade++) {

					// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR
					final Element modificador = document.createElement("MODIFICADOR");
					modificadores.appendChild(modificador);
					writeModificadorFromComplement(document, modificador, complement);
				}
			}
		}

		if (note != null) {
			// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR
			writeModificadorForNoteIfNotNullOrEmpty(document, modificadores, note);
		}
	}

	private void processSingleComplement(final Document document, final Element produto, final Complement complement) {
		// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES
		final Element modificadores = document.createElement("MODIFICADORES");
		produto.appendChild(modificadores);

		// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR
		final Element modificador = document.createElement("MODIFICADOR");
		modificadores.appendChild(modificador);
		writeModificadorFromComplement(document, modificador, complement);
	}

	private void writeDescontoElementsAndRecalculateTotalDiscount(final Document document, final Element desconto, final double saborPrice) {
		// Não gera tag nem altera o desconto total.
	}

	private boolean canSaborPriceBeSubstractedFromTotalDiscount(double saborPrice) {
		// True when the order discount is at least the given price.
		return totalDiscount >= saborPrice;
	}

	private void writePedidoElements(final Document document, final Element pedido) {

		try {
			final Element codigocliente = document.createElement("CODIGOCLIENTE");
			final Element codigoclienteorigem = document.createElement("CODIGOCLIENTEORIGEM");
			if ((Integer.valueOf(order.getClientId())) != null) {
				codigocliente.appendChild(document.createTextNode(String.valueOf(order.getClientId())));
				codigoclienteorigem.appendChild(document.createTextNode(String.valueOf(order.getClientId())));
			}

			pedido.appendChild(codigocliente);
			pedido.appendChild(codigoclienteorigem);

			final Element numeropedido = document.createElement("NUMEROPEDIDO");
			numeropedido.appendChild(document.createTextNode(String.valueOf(order.getId())));
			pedido.appendChild(numeropedido);

			final Element fornecedor = document.createElement("FORNECEDOR");
			fornecedor.appendChild(document.createTextNode("Exemplar"));
			pedido.appendChild(fornecedor);

			final Element nrsequenciaimpressao = document.createElement("NRSEQUENCIAIMPRESSAO");
			nrsequenciaimpressao.appendChild(document.createTextNode("01"));

			final Element nfpaulista = document.createElement("NF_PAULISTA");
			// NF_PAULISTA holds getCpfInNote as given, without removing punctuation.
			if (order.getCpfInNote() != null) {
				nfpaulista.appendChild(document.createTextNode(order.getCpfInNote()));
			}
			pedido.appendChild(nfpaulista);

			final Element datahr = document.createElement("DATAHR");
			if (order.getDate() != null) {
				datahr.appendChild(document.createTextNode(Util.formatDateToString(order.getDate(), "dd/MM/yyyy HH:mm:ss")));
			}
			pedido.appendChild(datahr);

			final Element troco = document.createElement("TROCO");
			if (order.getValorTroco() != null) {
				troco.appendChild(document.createTextNode(String.valueOf(Util.roundDecimal(order.getValorTroco()))));
			}
			pedido.appendChild(troco);

			final Element total = document.createElement("TOTAL");
			// TOTAL includes the delivery tax, and TAXAENTREGA repeats the tax on its own.
			total.appendChild(document.createTextNode(String.valueOf(Util.roundDecimal((order.getTotal())))));
			pedido.appendChild(total);

			final Element taxaentrega = document.createElement("TAXAENTREGA");
			if (order.getTax() != null) {
				taxaentrega.appendChild(document.createTextNode(String.valueOf(Util.roundDecimal((order.getTax())))));
			}
			pedido.appendChild(taxaentrega);

			final Element observacao = document.createElement("OBSERVACAO");
			if (order.getNotes() != null) {
				// The text comes from getObservacaoPedido, which is called only when the order has
				// notes, although it also includes phone, ID, CPF and payment data.
				observacao.appendChild(document.createTextNode(Util.tratar(getObservacaoPedido())));
			}

			pedido.appendChild(observacao);

			final Element funcionario = document.createElement("FUNCIONARIO");
			funcionario.appendChild(document.createTextNode("ExemplarLink"));
			pedido.appendChild(funcionario);

			final Element modalidadeentrega = document.createElement("MODALIDADEENTREGA");

			// Left empty for orders that are neither delivery nor scheduled.
			if (order.isDelivery() || order.isScheduled()) {
				modalidadeentrega.appendChild(document.createTextNode("ENTREGADOR"));
			}
			pedido.appendChild(modalidadeentrega);

			final Element rota = document.createElement("ROTA");
			rota.appendChild(document.createTextNode(""));
			pedido.appendChild(rota);

			// For scheduled orders, the preparation start is the order date itself, split into
			// time and date.
			if (order.isScheduled()) {
				final Element inicioPreparo = document.createElement("INICIOPREPARO");
				inicioPreparo.appendChild(document.createTextNode(HOUR_FORMAT_HH_MM.format(order.getDate())));
				pedido.appendChild(inicioPreparo);

				Element inicioPreparoData = document.createElement("INICIOPREPARODATA");
				inicioPreparoData.appendChild(document.createTextNode(DATE_FORMAT_YYYY_MM_DD.format(order.getDate())));
				pedido.appendChild(inicioPreparoData);
			}

			if (order.isToGo() || order.isScheduled()) {
				// Both dates are taken in the JVM default zone, so an order at 23:30 that is ready
				// at 00:15 counts as ready on a different day.
				LocalDate orderReadyLocalDate = LocalDate.from(order.getOrderReadyInstant().atZone(ZoneId.systemDefault()));
				LocalDate orderLocalDate = Instant.ofEpochMilli(order.getDate().getTime()).atZone(ZoneId.systemDefault()).toLocalDate();

				boolean willBeReadyInTheSameDay = orderReadyLocalDate.isEqual(orderLocalDate);

				// Built from whole epoch seconds, so the milliseconds of the ready instant are
				// dropped before formatting.
				Date orderReadyDate = new Date(order.getOrderReadyInstant().getEpochSecond() * 1000);
				// Scheduled orders always get DATAENTREGA, and to-go orders get it only when they
				// are ready on a different calendar day; HORAENTREGA is written in both cases.
				if (order.isScheduled() || (order.isToGo() && (false == willBeReadyInTheSameDay))) {
					Element dataEntrega = document.createElement("DATAENTREGA");
					dataEntrega.appendChild(document.createTextNode(DATE_FORMAT_YYYY_MM_DD.format(orderReadyDate)));
					pedido.appendChild(dataEntrega);
				}
				Element horaEntrega = document.createElement("HORAENTREGA");
				horaEntrega.appendChild(document.createTextNode(HOUR_FORMAT_HH_MM.format(orderReadyDate)));
				pedido.appendChild(horaEntrega);
			}

		} catch (Exception e) {
			// An exception stops filling PEDIDO at that point; elements already appended stay, and
			// writeXmlFile goes on with the rest of the document.
			Util.logger(this.getClass().getName(), e);
		}
	}

	private String getObservacaoPedido() {
		// Builds a summary separated by " - ", e.g. "Telefone: X - ID: 7 - CPF: ... - Pagto:
		// Dinheiro - Pedido: 12 - Observação: ..."; each part is skipped when its source is blank,
		// and the text can end with a trailing separator.
		final StringBuilder sb = new StringBuilder();

		if (isNonNullAndNonEmptyAfterTrim(order.getPhone())) {
			sb.append("Telefone: ").append(order.getPhone()).append(" - ");
		}

		sb.append("ID: ").append(order.getId()).append(" - ");

		String cpf = getCpfInNoteOrCpf();
		if (cpf != null) {
			// A 14-character CPF is taken to be in ddd.ddd.ddd-dd form, and its separators are cut
			// out by position, so 111.222.333-44 gives 11122233344; any other length is kept as
			// is.
			final String cpfOnlyNumbers = cpf.length() == 14 ? cpf.substring(0, 3) + cpf.substring(4, 7) + cpf.substring(8, 11) + cpf.substring(12, 14) : cpf;
			sb.append("CPF: ").append(cpfOnlyNumbers).append(" - ");
		}

		if (isNonNullAndNonEmptyAfterTrim(order.getPaymentMethod())) {
			sb.append("Pagto: ").append(order.getPaymentMethod()).append(" - ");
			if (order.isCashPayment() && order.hasTroco()) {
				// The change amount is printed with a comma as decimal separator, e.g. 50.0
				// becomes 50,0.
				sb.append("Troco para: ").append(order.getTroco().toString().replace('.', ',')).append(" - ");
			}
		}

		if (order.getOrderNumber() != null) {
			sb.append("Pedido: ").append(order.getOrderNumber());

			if (isNonNullAndNonEmptyAfterTrim(order.getNotes())) {
				sb.append(" - ");
			}
		}

		if (isNonNullAndNonEmptyAfterTrim(order.getNotes())) {
			sb.append("Observação: ").append(order.getNotes());
		}

		return sb.toString();
	}

	private boolean isNonNullAndNonEmptyAfterTrim(String value) {
		// Whitespace-only strings count as empty.
		return (value != null) && (value.trim().length() > 0);
	}

	private String getCpfInNoteOrCpf() {
		// Prefers the invoice CPF over the order CPF; the result is trimmed, or null when both are
		// blank.
		String cpf = null;
		if (isNonNullAndNonEmptyAfterTrim(order.getCpfInNote()) || isNonNullAndNonEmptyAfterTrim(order.getCpf())) {
			cpf = isNonNullAndNonEmptyAfterTrim(order.getCpfInNote()) ? order.getCpfInNote().trim() : order.getCpf().trim();
		}
		return cpf;
	}

	/**
	 * Adiciona as informações do cliente no <code>Node cliente</code>.
	 *
	 * @param document
	 *            o documento em que as informações serão escritas.<br />
	 * @param cliente
	 *            o NODE &lt;CLIENTE&gt; do documento XML.<br />
	 */
	private void writeClienteElements(final Document document, final Element cliente) {
		try {
			final Element nome = document.createElement("NOME");
			final Element telefone = document.createElement("TELEFONE");
			final Element cpfNF = document.createElement("CPF_NF");

			// All three children are appended even when their field is null, in which case they
			// stay empty; each text goes through Util.tratar.
			if (order.getName() != null) {
				nome.appendChild(document.createTextNode(Util.tratar(order.getName())));
			}
			if (order.getPhone() != null) {
				telefone.appendChild(document.createTextNode(Util.tratar(order.getPhone())));
			}
			if (order.getCpfInNote() != null) {
				cpfNF.appendChild(document.createTextNode(Util.tratar(order.getCpfInNote())));
			}

			cliente.appendChild(nome);
			cliente.appendChild(telefone);
			cliente.appendChild(cpfNF);
		} catch (Exception e) {
			Util.logger(this.getClass().getName(), e);
		}
	}

	/**
	 * Adiciona as informações de endereço de entrega do cliente em um NODE do documento XML
	 *
	 * @param document
	 *            o documento em que as informações serão escritas.<br />
	 * @param enderecoentrega
	 *            o NODE &lt;ENDERECOENTREGA&gt; do documento XML.<br />
	 */
	private void writeEnderecoentregaElements(final Document document, final Element enderecoentrega) {
		try {
			final Element tipologradouro = document.createElement("TIPOLOGRADOURO");
			final Element endereco = document.createElement("ENDERECO");
			final Element numero = document.createElement("NUMERO");
			final Element apartamento = document.createElement("APARTAMENTO");
			final Element complemento = document.createElement("COMPLEMENTO");
			final Element bairro = document.createElement("BAIRRO");
			final Element cep = document.createElement("CEP");
			final Element cidade = document.createElement("CIDADE");
			final Element referencia = document.createElement("REFERENCIA");

			// Tipo de logradouro: sempre "R".
			tipologradouro.appendChild(document.createTextNode("R"));

			// Every address child is appended in a fixed order at the end, staying empty when its
			// field is null; APARTAMENTO is always empty, and CEP is written without Util.tratar.
			if (order.getStreet() != null) {
				endereco.appendChild(document.createTextNode(Util.tratar(order.getStreet())));
			}

			if (order.getNumber() != null) {
				numero.appendChild(document.createTextNode(Util.tratar(order.getNumber())));
			}

			apartamento.appendChild(document.createTextNode(""));

			if (order.getComplement() != null) {
				complemento.appendChild(document.createTextNode(Util.tratar(order.getComplement())));
			}

			if (order.getNeighborhood() != null) {
				bairro.appendChild(document.createTextNode(Util.tratar(order.getNeighborhood())));
			}

			if (order.getCep() != null) {
				cep.appendChild(document.createTextNode(order.getCep()));
			}
			if (order.getCity() != null) {
				cidade.appendChild(document.createTextNode(Util.tratar(order.getCity())));
			}

			if (order.getReferencePoint() != null) {
				referencia.appendChild(document.createTextNode(Util.tratar(order.getReferencePoint())));
			}

			enderecoentrega.appendChild(tipologradouro);
			enderecoentrega.appendChild(endereco);
			enderecoentrega.appendChild(numero);
			enderecoentrega.appendChild(apartamento);
			enderecoentrega.appendChild(complemento);
			enderecoentrega.appendChild(bairro);
			enderecoentrega.appendChild(cep);
			enderecoentrega.appendChild(cidade);
			enderecoentrega.appendChild(referencia);
		} catch (Exception e) {
			Util.logger(this.getClass().getName(), e);
		}
	}

	private void throwNullRefException(String campo) throws IllegalStateException {
		// Always throws. Callers that wrap their body in a try block catch and log it, while
		// writeProdutoElements lets it reach writeXmlFile, which then writes no file.
		throw new IllegalStateException("Ref. nulo para order id = " + order.getId() + ". Campo " + campo);
	}

	private void writeProdutoElementsFromItemOrder(final Document document, final Element produto, final ItemOrder itemOrder) {
		try {
			final Element codigo = document.createElement("CODIGO");
			final Element id = document.createElement("ID");
			final Element qtde = document.createElement("QTDE");
			final Element valor = document.createElement("VALOR");
			// A null ref throws before anything is appended, so after the local catch the PRODUTO
			// stays empty and its price is not counted.
			if (itemOrder.getVariacaoRef() == null) {
				throwNullRefException("itemOrder.getVariacaoRef()");
			}
			codigo.appendChild(document.createTextNode(itemOrder.getVariacaoRef()));
			id.appendChild(document.createTextNode(Util.generateGuidCode()));

			if (itemOrder.getQuantity() != null) {
				// QTDE is written as 1 whenever a quantity is set, because callers emit one
				// PRODUTO per unit; the price is therefore added once per call.
				qtde.appendChild(document.createTextNode("1"));
			}

			if (itemOrder.getPrice() != null) {
				valor.appendChild(document.createTextNode(itemOrder.getPrice().toString()));
			}

			if (itemOrder.getPrice() != null) {
				totalPricePartialCalculation = Util.roundDecimal(totalPricePartialCalculation + 1d * itemOrder.getPrice());
			}

			produto.appendChild(codigo);
			produto.appendChild(id);
			produto.appendChild(qtde);
			produto.appendChild(valor);

		} catch (Exception e) {
			Util.logger(this.getClass().getName(), e);
		}
	}

	private void writeProdutoElements(final Document document, final Element produto, final String refSaborTamanho, final Double saborPrice, final Double quantity) {
		// Unlike writeProdutoElementsFromItemOrder, this adds quantity times price to
		// sumOfQuantityTimesPrice rather than to the running total; the caller decides how that
		// sum is folded in, in full for promotions and averaged for pizzas.
		final Double quantityToUse = quantity != null ? quantity : 1d;

		final Element codigoElem = document.createElement("CODIGO");
		final Element idElem = document.createElement("ID");
		final Element qtdeElem = document.createElement("QTDE");
		final Element valorElem = document.createElement("VALOR");

		if (refSaborTamanho != null) {
			codigoElem.appendChild(document.createTextNode(refSaborTamanho));
		} else {
			throwNullRefException("refSaborTamanho");
		}
		idElem.appendChild(document.createTextNode(Util.generateGuidCode()));

		// Written with Double.toString, so the quantity of 1.0 passed by the callers appears as
		// 1.0.
		qtdeElem.appendChild(document.createTextNode(quantityToUse.toString()));

		if (saborPrice != null) {
			valorElem.appendChild(document.createTextNode(saborPrice.toString()));
		}

		if (saborPrice != null) {
			sumOfQuantityTimesPrice = Util.roundDecimal(sumOfQuantityTimesPrice + (quantityToUse * saborPrice));
		}

		produto.appendChild(codigoElem);
		produto.appendChild(idElem);
		produto.appendChild(qtdeElem);
		produto.appendChild(valorElem);
	}

	private void writeModificadorFromItemOrderComplement(final Document document, final Element modificador, final ItemOrderComplement complement) {
		// Quantity is always 1, because callers write one MODIFICADOR per complement unit.
		writeModificador(document, modificador, complement.getRef(), 1, complement.getPriceUn());
	}

	private void writeModificadorFromComplement(final Document document, final Element modificador, final Complement complement) {
		// Complements of fixed-price promotions are written and counted at 0.
		writeModificador(document, modificador, complement.getRef(), 1, complement.getProduct().getPromotion().isFixedPrice() ? 0D : complement.getPriceUn());
	}

	private void writeModificador(final Document document, final Element modificador, final String ref, final Integer quantity, final Double priceUn) {
		try {
			final Element codigo = document.createElement("CODIGO");
			final Element id = document.createElement("ID");
			final Element prefixo = document.createElement("PREFIXO");
			final Element modificadorQt = document.createElement("MODIFICADORQT");
			final Element modificadorPrecoVulgoC = document.createElement("MODIFICADORPRECO");
			final Element modificadorPrecoValorVulgoUnitario = document.createElement("MODIFICADORPRECOVALOR");

			// A null ref is caught below and logged, leaving the MODIFICADOR without children and
			// its price uncounted.
			if (ref == null) {
				throwNullRefException("ref");
			}
			codigo.appendChild(document.createTextNode(ref));
			id.appendChild(document.createTextNode(Util.generateGuidCode()));

			prefixo.appendChild(document.createTextNode("OBS"));

			if (quantity != null) {
				modificadorQt.appendChild(document.createTextNode(quantity.toString()));
			}

			modificadorPrecoVulgoC.appendChild(document.createTextNode("C"));

			if (priceUn != null) {
				modificadorPrecoValorVulgoUnitario.appendChild(document.createTextNode(String.valueOf(Util.roundDecimal(priceUn))));
			}

			// Example: priceUn 2.5 with quantity 1 adds 2.5; rounding happens after each addition,
			// so the total is a chain of rounded sums.
			if ((quantity != null) && (priceUn != null)) {
				totalPricePartialCalculation = Util.roundDecimal(totalPricePartialCalculation + (priceUn * quantity));
			}

			modificador.appendChild(codigo);
			modificador.appendChild(id);
			modificador.appendChild(prefixo);
			modificador.appendChild(modificadorQt);
			modificador.appendChild(modificadorPrecoVulgoC);
			modificador.appendChild(modificadorPrecoValorVulgoUnitario);
		} catch (Exception e) {
			Util.logger(this.getClass().getName(), e);
		}
	}

	private void writeModificadorContentForNote(final Document document, final Element modificador, final String notes) {
		// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR/PREFIXO
		final Element prefixo = document.createElement("PREFIXO");
		// /PACOTE/PRODUTOS/PRODUTO/MODIFICADORES/MODIFICADOR/DESCRICAO
		final Element descricao = document.createElement("DESCRICAO");
		// Note modifiers carry only PREFIXO and DESCRICAO, with no code, quantity or price, so
		// they add nothing to the total.
		prefixo.appendChild(document.createTextNode("MAN"));
		descricao.appendChild(document.createTextNode(Util.tratar(notes)));

		modificador.appendChild(prefixo);
		modificador.appendChild(descricao);
	}

	/**
	 * Adiciona na <code>Parcela parcela</code> as informações do tipo da transação e valor do order.<br />
	 * Caso o valor paymentId seja null, o tipo da transação receberá o valor <code>00001</code>.
	 * 
	 * @param document
	 *            o documento XML em que esta Parcela se encontra.<br />
	 * @param parcela
	 *            a parcela em que as informações serão escritas.<br />
	 * @param paymentId
	 *            A forma de pagamento/paymentId padrão <code>00001</code>.<br />
	 */
	private void writeParcelaElements(final Document document, final Element parcela, String paymentId) {
		try {
			if (paymentId == null) {
				paymentId = "00001";
			}
			final Element nrsequenciaparcela = document.createElement("NRSEQPARCELA");
			final Element cdfrmpagorigem = document.createElement("CDFRMPAGORIGEM");
			final Element valor = document.createElement("VALOR");
			final Element pago = document.createElement("PAGO");

			// A single installment is written, with a fixed sequence number.
			nrsequenciaparcela.appendChild(document.createTextNode("00"));
			cdfrmpagorigem.appendChild(document.createTextNode(paymentId));
			// VALOR is the order total plus the change amount when one is set, e.g. 42.5 with 7.5
			// change gives 50.0; a null total leaves VALOR empty.
			if (order.getTotal() != null) {
				if (order.getValorTroco() != null) {

					valor.appendChild(document.createTextNode(String.valueOf(Util.roundDecimal(order.getTotal() + (order.getValorTroco())))));
				} else {
					valor.appendChild(document.createTextNode(String.valueOf(Util.roundDecimal(order.getTotal()))));
				}
			}

			// PAGO is S for online payments and N otherwise.
			pago.appendChild(document.createTextNode(order.isPaymentOnline() ? "S" : "N"));
			parcela.appendChild(nrsequenciaparcela);
			parcela.appendChild(cdfrmpagorigem);
			parcela.appendChild(valor);
			parcela.appendChild(pago);
		} catch (Exception e) {
			Util.logger(this.getClass().getName(), e);
		}
	}

	/**
	 * Escreve um nó desconto dentro de um nó pai.
	 *
	 * @param document
	 *            document.<br />
	 * @param desconto
	 *            nó em que as informações serão colocadas.<br />
	 * @param value
	 *            valor do desconto.<br />
	 */
	private void writeDescontoElements(final Document document, final Element desconto, final double value) {
		// When the order discount is null or not positive, nothing is added and the DESCONTO
		// element stays empty; otherwise it gets a fixed code and the given value.
		if ((order.getTotalDiscount() == null) || (order.getTotalDiscount() <= 0)) {
			return;
		}

		final Element codigo = document.createElement("CODIGO");
		final Element valor = document.createElement("VALOR");
		codigo.appendChild(document.createTextNode("99"));
		valor.appendChild(document.createTextNode(String.valueOf(Util.roundDecimal(value))));

		desconto.appendChild(codigo);
		desconto.appendChild(valor);
	}

	private String getPaymentMethod(String paymentStr) {
		try {
			String id = null;
			// The wanted name and each file name go through Util.removeTextAccents and are
			// lower-cased and trimmed before comparing, so "Dinheiro " matches a "dinheiro=..."
			// line.
			paymentStr = Util.removeTextAccents(paymentStr).toLowerCase();

			// pagamentos.ini is resolved against the process working directory and holds name=code
			// lines.
			final File file = new File("pagamentos.ini");
			if (file.exists()) {
				final FileInputStream stream = new FileInputStream(file);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
				String linha;
				while ((linha = bufferedReader.readLine()) != null) {

					if (!linha.startsWith("#")) {
						int linhaSize = linha.length();
						int idx = linha.indexOf("=");

						// idx > 0 skips lines without "=" and lines with an empty name; the first
						// matching line wins, and the code after "=" is returned untrimmed.
						if (idx > 0) {
							String paymentId = linha.substring(idx + 1, linhaSize);
							String paymentName = linha.substring(0, idx);
							paymentName = Util.removeTextAccents(paymentName).toLowerCase();

							if (paymentName.trim().equals(paymentStr.trim())) {
								id = paymentId;
								break;
							}
						}
					}
				}
				bufferedReader.close();
			}
			// Null when the file is missing or no line matches; writeParcelaElements then uses its
			// default code.
			return id;
		} catch (Exception e) {
		}
		return null;
	}
}

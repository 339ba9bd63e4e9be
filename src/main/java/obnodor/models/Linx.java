/*
 * Turns an Order into a text file of pipe-delimited records in an integration folder, and finds
 * the folders used for requests and responses. Folder paths come from printer.ini, or from folders
 * under the user's home directory when the file has no setting. insertNewOrder and cancelOrder
 * both end in writeDocFile. It builds the records, passes each one through Criptografar, joins
 * them with newlines, writes them to a .tmp file and renames that file. The access token passed to
 * insertNewOrder is kept in a field so that writeClientePedido can ask HttpClient for the
 * account's state.
 */
package obnodor.models;

import obnodor.HttpClient;
import obnodor.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class Linx {
	/**
	 * Formats the scheduled time that writeObservacaoPedido adds to the notes record.
	 */
	private static final DateTimeFormatter ptBrReadableFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

	
	
	/**
	 * Stays null until insertNewOrder sets it. While it is null, writeClientePedido skips the HTTP
	 * lookup and writes the default state "SP".
	 */
	private String accessToken = null;

	/**
	 * These are taken once, at construction. writeDocFile and fileExists read printer.ini again on
	 * every call, so later edits reach them but not these fields.
	 */
	public String pathReq;
	public String pathResp;
	public Linx() {
		this.pathReq = getReqPath();
		this.pathResp= getRespPath();
	}
	
	/**
	 * Reads printer.ini from the working directory line by line and does not stop at the first
	 * match, so the last non-comment line wins. For example, "linx_degust_req=/data/in" gives
	 * "/data/in", because the key is 16 characters long. A missing file, an empty value or any
	 * exception leaves the home-directory default.
	 */
	public static String getReqPath() {
		String path = (System.getProperty("user.home"))+"/NeemoDegust/REC";
		try {
			File file = new File("printer.ini");            
			if(file.exists()) {
				FileInputStream fstream = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
				String linha;
				while ((linha = br.readLine()) != null) {
					int idx = linha.indexOf("linx_degust_req=");
					if(idx >= 0) {
						// Only a '#' in the first column skips a line; text before the key on any
						// other line does not.
						if(!linha.startsWith("#")){
							if(!(linha.substring(idx+16, linha.length())).isEmpty()) {
								path = linha.substring(idx+16, linha.length());
							}
						}
					}
				}
				br.close();
			}
			return path;
		} catch (Exception e) {
			return path;
		}
	}
	/**
	 * Works like getReqPath, but the key "linx_degust_resp=" is 17 characters long, so the value
	 * starts at offset 17.
	 */
	public static String getRespPath() {
		String path = (System.getProperty("user.home"))+"/NeemoDegust/RESP";
		try {
			File file = new File("printer.ini");            
			if(file.exists()) {
				FileInputStream fstream = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
				String linha;
				while ((linha = br.readLine()) != null) {
					int idx = linha.indexOf("linx_degust_resp=");
					if(idx >= 0) {
						if(!linha.startsWith("#")){
							if(!(linha.substring(idx+17, linha.length())).isEmpty()) {
								path = linha.substring(idx+17, linha.length());
							}
						}
					}
				}
				br.close();
			}
			return path;
		} catch (Exception e) {
			return path;
		}
	}

    /**
     * Reads both paths fresh from printer.ini and returns true if either file exists: <number>.ped
     * in the request folder or <number>.cnc in the response folder.
     */
    public static boolean fileExists(String number) {
    	String pathReq = Linx.getReqPath();
    	String pathResp= Linx.getRespPath();
    	File file = new File(pathReq +"/"+number+".ped");
    	if(file.exists()) {
    		return true;
    	}
    	file = new File(pathResp +"/"+number+".cnc");
    	if(file.exists()) {
    		return true;
    	}
    	return false;
    }
    
	public void insertNewOrder(Order order, String accessToken) {
		this.accessToken = accessToken;
		writeDocFile (order, "PED");
	}

	public void cancelOrder(Order order) {
		writeDocFile(order, "CAN");
	}

	/**
	 * Writes records in a fixed order: type 0 header, then 1 for the order. For "PED" it then
	 * writes 2 customer, 3 product lines, 5 payment, 7 notes and 9 totals. For "CAN" only records
	 * 0 and 1 are written.
	 */
	private void writeDocFile (Order order, String status) {
		try {

			String orderToFile = Criptografar(writeRegistroInicial());
			orderToFile += "\n";

			if("CAN".equals(status)) {
				orderToFile += Criptografar(writeDadosPedidoCancelado(order));
			}else {
				orderToFile += Criptografar(writeDadosPedido(order));				
			}

			orderToFile += "\n";
			// The order id names the file, so id 1234 is written as 1234.tmp and becomes 1234.ped
			// or 1234.cnc.
			String filename = String.valueOf(order.getId());
			File directory = new File(getReqPath());
			// mkdirs also creates any missing parent folders of a custom path.
			if(!directory.exists()) {
				directory.mkdirs();
			}
			File file = new File(directory+"/"+filename+".tmp");
			FileWriter fw = new FileWriter(file, false);
			String fileExtension = ".ped";
			if("CAN".equals(status)) {
				fileExtension=".cnc";
			}
			if("PED".equals(status)) {

				orderToFile += Criptografar(writeClientePedido(order));
				orderToFile += "\n";

				if(order.getItemOrder() != null && order.getItemOrder().length > 0) {
					for(ItemOrder itemOrder : order.getItemOrder()) {
						// An item with a non-empty ref gets an extra zero-priced line carrying
						// that ref, placed before its priced variation line.
						if(itemOrder.getRef()!= null && !itemOrder.getRef().isEmpty()) {
							orderToFile += Criptografar(writeItemPedidoPadrao(itemOrder));
							orderToFile += "\n";
						}
						orderToFile += Criptografar(writeItemPedido(itemOrder));
						orderToFile += "\n";

						if(itemOrder.getComplementCategories().length > 0) {
							for (ItemOrderComplementCategory compCategory : itemOrder.getComplementCategories()) {
								if(compCategory.getComplements().length > 0) {
									for(ItemOrderComplement complement : compCategory.getComplements()) {

										// The complement quantity is scaled by the item quantity:
										// 2 items with 3 of a complement are written as "6.000".
										orderToFile += Criptografar(writeItemComplements(complement, itemOrder.getQuantity()));
										orderToFile += "\n";
									}
								}
							}
						}
					}
				}

				if(order.getPizzaOrders().length > 0) {

					for(PizzaOrder pizzaOrder : order.getPizzaOrders()) {
						if(pizzaOrder.getPizzaTamanhoOrders() != null && pizzaOrder.getPizzaTamanhoOrders().length > 0) {
							// The whole block is repeated once for each unit of pizza quantity,
							// and only the first size entry (index 0) is used for flavour count
							// and size complements.
							for(int i = 0; i < pizzaOrder.getQuantity(); i++) {

								PizzaTamanhoOrder pto = pizzaOrder.getPizzaTamanhoOrders()[0];
								String quantidade = "1.000";
								// Splits one pizza among its flavours. A count of 2 gives "0.500"
								// and 4 gives "0.250". A count of 1, or any count not listed,
								// keeps "1.000".
								switch (pto.getQtdSabor()) {
								case 2:
									quantidade ="0.500";
									break;
								case 3:
									quantidade = "0.333";
									break;
								case 4:
									quantidade = "0.250";
									break;
								default:
									break;
								}
								int position = 999;
								String refAdditionalItem = "";
								Double maiorPrecoSabor = 0.0;
								int posicaoSabor = 0;
								for(PizzaSaborOrder pizzaSaborOrder : pizzaOrder.getPizzaSaborOrders()) { 
									posicaoSabor++;
									// The strict comparison keeps the earliest flavour when
									// positions tie. The extra-charge item uses the ref of the
									// flavour with the lowest position.
									if(position > pizzaSaborOrder.getRefSaborTamanhoPosition()) {
										position = pizzaSaborOrder.getRefSaborTamanhoPosition();
										refAdditionalItem = pizzaSaborOrder.getRefSaborTamanhoAdditionalRef();
									}

									if(maiorPrecoSabor < pizzaSaborOrder.getPrice()) {
										maiorPrecoSabor = pizzaSaborOrder.getPrice();
									}

									// For three flavours the third line gets "0.334", so 0.333 +
									// 0.333 + 0.334 adds up to exactly 1.000.
									if(pto.getQtdSabor() == 3 && posicaoSabor == 3) {
										quantidade = "0.334";
									}
									orderToFile += Criptografar(writePizzaPedido(pizzaSaborOrder, quantidade));
									orderToFile += "\n";

									if(pizzaSaborOrder.getPizzaSaborOrderComplementCategories() != null && pizzaSaborOrder.getPizzaSaborOrderComplementCategories().length > 0) {
										for (PizzaSaborOrderComplementCategory psocc: pizzaSaborOrder.getPizzaSaborOrderComplementCategories()) {
											if(psocc.getPizzaSaborOrderComplements().length > 0) {
												for(PizzaSaborOrderComplement complement: psocc.getPizzaSaborOrderComplements()) {
													orderToFile += Criptografar(writePizzaSaborComplementoPedido(complement));
													orderToFile += "\n";
												}
											}
										}
									}
								}
								// Extra item charging the price difference up to the most expensive flavour
								if(pto.getQtdSabor() > 1 && !refAdditionalItem.isEmpty()) {
									// Flavours priced 30.0 and 40.0 on a two-flavour pizza give
									// differences 10.0 + 0.0, and 10.0 / 2 = 5.0. That amount is
									// recorded on the order and charged on an item whose ref is
									// refAdditionalItem.
									Double diferenca=0.0;
									for(PizzaSaborOrder pizzaSaborOrder : pizzaOrder.getPizzaSaborOrders()) {
										diferenca += (maiorPrecoSabor - pizzaSaborOrder.getPrice());
									}
									if(diferenca > 0.0) {
										diferenca = Util.roundDecimal((diferenca/pto.getQtdSabor()));
										order.setAdditionalConference(diferenca);
									}

									// The item is written even when diferenca stays 0.0, which
									// makes it a zero-priced line.
									ItemOrder ito = new ItemOrder();
									ito.setVariacaoRef(refAdditionalItem);
									ito.setQuantity(1);
									ito.setPrice(diferenca);
									ito.setNotes("");
									orderToFile += Criptografar(writeItemPedido(ito));
									orderToFile += "\n";
								}
								if(pto.getPizzaTamanhoOrderComplementCategories() != null && pto.getPizzaTamanhoOrderComplementCategories().length > 0) {
									for(PizzaTamanhoOrderComplementCategory ptocc : pto.getPizzaTamanhoOrderComplementCategories()) {
										if(ptocc.getPizzaTamanhoOrderComplements() != null && ptocc.getPizzaTamanhoOrderComplements().length > 0) {
											for(PizzaTamanhoOrderComplement ptoc : ptocc.getPizzaTamanhoOrderComplements()) {
												orderToFile += Criptografar(writePizzaTamanhoComplements(ptoc));
												orderToFile += "\n";
											}
										}
									}
								}

								// Dough and crust lines are repeated for every unit of the pizza,
								// each with quantity "1.000".
								if(pizzaOrder.getPizzaMassas() != null && pizzaOrder.getPizzaMassas().length > 0) {
									for(PizzaMassaOrder massaOrder: pizzaOrder.getPizzaMassas()) {
										orderToFile += Criptografar(writePizzaMassaBordaPedido(massaOrder));
										orderToFile += "\n";
									}
								}
							}
						}
					}
				}

				if(order.getComboOrders().length > 0) {
					for(ComboOrder comboOrder : order.getComboOrders()) {
						orderToFile += Criptografar(writeComboPedido(comboOrder));
						orderToFile += "\n";
					}
				}

				if(order.getOrderAdditionalCategories() != null && order.getOrderAdditionalCategories().length > 0) {
					for(OrderAdditionalCategory orderAdditionalCategory : order.getOrderAdditionalCategories()) {
						if(orderAdditionalCategory.getOrderAdditionals() != null && orderAdditionalCategory.getOrderAdditionals().length > 0) {
							for(OrderAdditional orderAdditional : orderAdditionalCategory.getOrderAdditionals()) {
								// Additionals with a null ref produce no line.
								if(orderAdditional.getRef() != null) {
									orderToFile += Criptografar(writeExtrasPedido(orderAdditional, orderAdditionalCategory.getTextInput())); 
									orderToFile += "\n";
								}
							}
						}
					}
				}

				orderToFile += Criptografar(writeFormaPagamento(order));
				orderToFile += "\n";

				orderToFile += Criptografar(writeObservacaoPedido(order));
				orderToFile += "\n";

				// The totals record is last and has no trailing newline, whereas a "CAN" file ends
				// with one.
				orderToFile += Criptografar(writeTotalizacao(order));
			}
			fw.write(orderToFile);
			fw.close();

			// The content only appears under the .ped or .cnc name after the writer is closed.
			// Anything polling for those extensions never sees a half-written file.
			file.renameTo(new File(directory+"/"+filename+fileExtension));

		} catch (Exception e) {
			// Any exception thrown before the rename is only logged, so no .ped or .cnc file
			// appears.
			Util.logger (this.getClass().getName(), e);
		}
	}

	private String writeRegistroInicial() {
		return "0|3.000|";
	}
	/**
	 * The tax id comes from getCpf, or from getCpfInNote when getCpf is empty. Dots and hyphens
	 * are removed, so "111.222.333-44" becomes "11122233344".
	 */
	private String writeDadosPedido(Order order) {
		try {
			String text = "";
			text += "1|";
			text += order.getId() + "|";
			text += Util.formatDateToString(order.getDate(), "yyyyMMdd") + "|";

			String cpf = "";
			if(order.getCpf() != null && !order.getCpf().isEmpty()) {
				cpf = order.getCpf();
			}else if (order.getCpfInNote() != null && !order.getCpfInNote().isEmpty()) {
				cpf = order.getCpfInNote();
			}

			cpf = cpf.replaceAll("\\.", "");
			cpf = cpf.replaceAll("-", "");
			text += cpf +"|";
			return text;
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	/**
	 * Same as the order record, without the tax id field.
	 */
	private String writeDadosPedidoCancelado(Order order) {
		try {
			String text = "";
			text += "1|";
			text += order.getId() + "|";
			text += Util.formatDateToString(order.getDate(), "yyyyMMdd") + "|";
			return text;
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	/**
	 * Changes the Order itself. For delivery forms 2 and 3 it overwrites the address with fixed
	 * placeholder values, and it may move a non-numeric house number into the complement.
	 */
	private String writeClientePedido(Order order) {
		try {
			String uf = "SP";
			if(accessToken != null) {
				ContactInfo contactInfo = (new HttpClient(accessToken)).getContactInfo();
				if(contactInfo != null) {
					uf = contactInfo.getState();
				}
			}
			if(order.getFormaEntrega() == 2 || order.getFormaEntrega() == 3) {
				order.setStreet("retirada");
				order.setNumber("100");
				order.setNeighborhood("retirada");
				order.setCep("12312312");
				order.setCity("retirada");
			}else {

				// isNumeric relies on Integer.parseInt, so "12A" or a number beyond int range
				// counts as non-numeric. "12A" becomes complement "num. 12A - <old complement>"
				// with number "100".
				if(isNumeric(order.getNumber().trim())) {
					order.setNumber(order.getNumber().trim());
				}else {
					order.setComplement("num. "+order.getNumber()+" - "+order.getComplement());
					order.setNumber("100");
				}

			}

			String cpf = "";
			if(order.getCpf() != null && !order.getCpf().isEmpty()) {
				cpf = order.getCpf();
			}else if (order.getCpfInNote() != null && !order.getCpfInNote().isEmpty()) {
				cpf = order.getCpfInNote();
			}

			cpf = cpf.replaceAll("\\.", "");
			cpf = cpf.replaceAll("-", "");

			String text = "";
			text += "2|";
			text += cpf +"|";
			text += Util.tratar(order.getName()) +"|";
			text += Util.tratar(order.getStreet()) +"|";
			text += Util.tratar(order.getComplement()) +"|";
			// A null or empty neighbourhood is written as "n.a.".
			if(order.getNeighborhood() != null && !order.getNeighborhood().isEmpty()) {
				text += Util.tratar(order.getNeighborhood()) +"|";
			}else {
				text += "n.a."+"|";
			}
			text += order.getNumber()+"|";
			text += order.getCep()+"|";
			text += order.getEmail() +"|";
			text += order.getPhone() +"|";
			text += Util.tratar(order.getCity()) +"|";
			text += uf +"|";
			// Four empty fields come between the state and the reference point.
			text += "|";
			text += "|";
			text += "|";
			text += "|";
			text += Util.tratar(order.getReferencePoint()) +"|";
			return text;
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	/**
	 * Uses the variation ref, appends ".000" to the integer quantity, and passes the item notes
	 * through Util.tratar.
	 */
	private String writeItemPedido(ItemOrder itemOrder) {
		try {
			return writeProdutosPedido(itemOrder.getVariacaoRef(), String.valueOf(itemOrder.getQuantity())+".000", itemOrder.getPrice(), Util.tratar(itemOrder.getNotes()));
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	/**
	 * Writes the item's plain ref at price 0.0 with no notes.
	 */
	private String writeItemPedidoPadrao(ItemOrder itemOrder) {
		try {
			return writeProdutosPedido(itemOrder.getRef(), String.valueOf(itemOrder.getQuantity())+".000", 0.0, "");
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	private String writeItemComplements(ItemOrderComplement itemOrderComplement, int itemQuantity) {
		try {
			return writeProdutosPedido(itemOrderComplement.getRef(),String.valueOf(itemQuantity * itemOrderComplement.getQuantity()) +".000", itemOrderComplement.getPriceUn(), "");
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}
	private String writePizzaPedido(PizzaSaborOrder pizzaSaborOrder, String quantity) {
		try {
			return writeProdutosPedido(pizzaSaborOrder.getRefSaborTamanho(), quantity, pizzaSaborOrder.getPrice(), "");
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	private String writePizzaSaborComplementoPedido(PizzaSaborOrderComplement complement) {
		try {
			return writeProdutosPedido(complement.getRef(), String.valueOf(complement.getQuantity()) +".000", complement.getPriceUn(), "");
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	private String writePizzaTamanhoComplements(PizzaTamanhoOrderComplement complement) {
		try {
			return writeProdutosPedido(complement.getRef(), String.valueOf(complement.getQuantity()) +".000", complement.getPriceUn(), "");
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	private String writePizzaMassaBordaPedido(PizzaMassaOrder pizzaMassaOrder) {
		try {
			return writeProdutosPedido(pizzaMassaOrder.getRef(), "1.000", pizzaMassaOrder.getPrice(), "");
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	private String writeComboPedido(ComboOrder comboOrder) {
		try {
			return writeProdutosPedido(comboOrder.getRef(), String.valueOf(comboOrder.getQuantity()) +".000", comboOrder.getTotalUn(), "");
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	/**
	 * For categories with text input, the quantity is always 1 whatever the additional holds.
	 */
	private String writeExtrasPedido(OrderAdditional orderAdditional, boolean textInput) {
		try {
			Integer quantity = 1;
			if(!textInput)
				quantity = orderAdditional.getQuantity();
			return writeProdutosPedido(orderAdditional.getRef(), String.valueOf(quantity) +".000", orderAdditional.getPriceUn(), "");
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	/**
	 * Builds a product record such as "3|X1|2.000|12.5||". The unit price is rendered by Double's
	 * string conversion.
	 */
	private String writeProdutosPedido(String code, String quantity, Double valueUn, String notes) {
		String text = "3|";
		text += code +"|";
		text += quantity +"|";
		text += valueUn +"|";
		text += notes +"|";
		return text;
	}

	/**
	 * When a change amount is set, the second field is total plus that amount, rounded: a total of
	 * 42.5 with 7.5 gives 50.0. Otherwise the field is just the total.
	 */
	private String writeFormaPagamento(Order order) {
		try {
			String text = "5|";
			text += getPaymentMethod(order.getPaymentMethod()) +"|";
			if(order.getValorTroco() != null) {
				text += Util.roundDecimal(order.getTotal() + order.getValorTroco()) +"|";
			}else {
				text += order.getTotal().toString()+"|";
			}
			return text;
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	/**
	 * Optional scheduling and pickup sentences come before the notes, and missing notes become
	 * "sem obs". On an exception it returns an empty notes record, "7||", rather than an empty
	 * string.
	 */
	private String writeObservacaoPedido(Order order) {
		try {
			String text = "";
			text += "7|";
			if(order.isScheduled()){
				ZonedDateTime scheduledAt = order.getScheduledAt();
				text += "pedido agendado para "+scheduledAt.format(ptBrReadableFormatter)+". ";
			}
			if(order.getFormaEntrega() == 3) {
				text += "entrega na " + order.getFormaEntregaText()+ ". ";
			}
			if(order.getNotes() != null && false == order.getNotes().isEmpty()) {
				text += Util.tratar(order.getNotes()) +"|";
			}else {
				text += "sem obs"+"|";
			}
			return text;
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "7||";
	}

	/**
	 * Null values are left out, so the fields after them shift left. conferencia sums every amount
	 * written. For example, subtotal 40, tax 5, discount 0 and total 45 with no change give 40 + 5
	 * + 0 + 45 + 45 = 135.0 as the last field.
	 */
	private String writeTotalizacao(Order order) {
		try {
			Double conferencia = 0.0;
			String text = "9|";
			if(order.getSubTotal() != null) {
				text += order.getSubTotal() +"|";
				conferencia += order.getSubTotal();
			}
			if(order.getTax() != null) {
				text += order.getTax() +"|";
				conferencia += order.getTax();
			}
			if(order.getTotalDiscount() != null) {
				text += order.getTotalDiscount() +"|";
				conferencia += order.getTotalDiscount();
			}
			if(order.getTotal() != null) {
				text += order.getTotal() +"|";
				conferencia += order.getTotal();

				if(order.getValorTroco() != null) {
					text += Util.roundDecimal(order.getTotal() + order.getValorTroco()) +"|";
					conferencia += Util.roundDecimal(order.getTotal() + order.getValorTroco());
				}else {
					text += order.getTotal()+"|";
					conferencia += order.getTotal();
				}
			}
			if(order.getValorTroco() != null) {
				text += Util.roundDecimal(order.getValorTroco()) +"|";
				conferencia += order.getValorTroco();
			}
			text += "0.0|";
			text += "0.0|";
			text += Util.roundDecimal(conferencia) +"|";
			return text;
		}catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
		return "";
	}

	/**
	 * Looks up a name=id line in pagamentos.ini, comparing both names without accents, lowercased
	 * and trimmed. The line "Cartão=3" matches "cartao" and returns "3". It returns null when
	 * nothing matches or the file is missing, and "" on an exception.
	 */
	private String getPaymentMethod (String paymentStr) {
		try {
			String id = null;
			paymentStr = Util.removeTextAccents(paymentStr).toLowerCase();

			File file = new File("pagamentos.ini");            
			if(file.exists()) {
				FileInputStream fstream = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
				String linha;
				while ((linha = br.readLine()) != null) {
					if(linha.startsWith("#")) {
						continue;
					}
					int linhaSize = linha.length();
					int idx = linha.indexOf("=");

					// This skips lines with no '=' and lines where '=' is the first character,
					// since both would give an empty name.
					if(idx <= 0) {
						continue;
					}
					String paymentId = linha.substring(idx+1, linhaSize);
					String paymentName = linha.substring(0, idx);
					paymentName = Util.removeTextAccents(paymentName).toLowerCase();
					if(paymentName.trim().equals(paymentStr.trim())) {
						id = paymentId;
						break;
					}
				}
				br.close();
				return id;
			}
			return id;
		}catch (Exception e) {
			return "";
		}
	}

    // Shifts each character by 65 code points, the encoding expected by the integration files
    public String Criptografar(String texto)
    {
        try
        {
            // The text is lowercased before shifting, so upper and lower case produce the same
            // output.
            texto = texto.toLowerCase();
            Integer textSize = texto.length();

            String sRetorno = "";

            for (int i = 0; i < textSize; i++)
            {
                int ascii = texto.charAt(i);

                // Codes that would pass 255 wrap around: 'é' (233) becomes 233 - 255 + 65 = 43,
                // which is '+'.
                if (ascii + 65 > 255)
                {
                    ascii = ascii - 255;
                }

                String novoChar = Character.toString((char) (ascii + 65));
                if (texto.charAt(i) == ' ' && novoChar.equals("?"))
                {
                    novoChar = "a";
                }
                // '@' is always written as 'ü', whatever the shift gives.
                if (texto.charAt(i) == '@')
                {
                    novoChar = "ü";
                }

                sRetorno += novoChar;
            }
            System.out.println(texto);
            System.out.println(sRetorno);
            return sRetorno;
        }catch (Exception e) {
			Util.logger (this.getClass().getName(), e);
		}
        return null;
    }
    
  /**
   * Subtracts 65 from each character's code and returns the result, or null on an exception.
   */
  public static String Descriptografar(String text)
    {
        try
        {
        	Integer textSize = text.length();

            String sRetorno = "";

            for (int i = 0; i < textSize; i++)
            {
                int ascii = text.charAt(i);
                sRetorno += Character.toString((char) (ascii - 65));
            }
            System.out.println(sRetorno);
            return sRetorno;
        }catch (Exception e) {
			Util.logger (Linx.class.getName(), e);
		}
        return null;
    }
	  /**
	   * Returns true only when Integer.parseInt accepts the whole string.
	   */
	  private boolean isNumeric (String value) {
			try {
				Integer.parseInt(value);
				return true;
			}catch (Exception e) {
				return false;
			}
	  }
}

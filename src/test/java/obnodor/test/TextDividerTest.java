package obnodor.test;

import obnodor.util.TextDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextDividerTest {

	private static final String LINE_BREAK = "\n";
	
	private static final int COLUMNS = 40;
	
	//Reparem que cada linha abaixo tem no máximo 40 caracteres.
	private final static String TEXT = 
	"          Pedido Delivery App\n\n"
	+ "Estabelecimento: Restaurante Modelo\n"
	+ "Pedido: 2279 Data: 06/05/19 08:27\n\n"
	+ "Nome: Abc teste \n"
	+ "CPF: \n"
	+ "Telefone: (00) 900000000\n\n"
	+ "Forma de entrega: Delivery\n"
	+ "Endereco: rua Exemplo , 100\n"
	+ "Bairro: Centro\n"
	+ "Comp: 33\n"
	+ "Cidade: Garca\n"
	+ "CEP: 17400000\n"
	+ "Ponto de referencia: \n\n"
	+ "Itens do Pedido\n"
	+ "Qtd  Item                       Total   \n"
	+ "3    Penne romanesca (1 Kg)    R$ 150,00\n\n"
	+ "4    Lasanha bolonhesa mista   R$ 200,00\n" //Lembrem-se de que aqui a quantidade e o nome são truncados, mantendo a linha com só 40 caracteres.
	+ "     gratinada (1 Kg)                   \n\n"
	+ "       Subtotal:               R$ 350,00\n"
	+ "       +Taxa entrega:            R$ 0,00\n"
	+ "       Total:                  R$ 350,00\n\n"
	+ "Observacoes do pedido: \n\n"
	+ "Forma de pagamento:  master\n\n\n"
	+ "         _____________________\n"
	+ "               Abc teste \n\n\n\n\n\n\n\n.\n";
	
	@Test
	public void test() {
		// An empty ignore list is accepted, so every character counts toward the 40 columns;
		// entries would be trimmed in place, so a non-empty list must be mutable.
		TextDivider textDivider = new TextDivider(TEXT, LINE_BREAK.charAt(0), COLUMNS, new ArrayList<String>());
		List<String> lines = textDivider.getLines();
		
		System.out.println("Nº de linhas: "+lines.size());
		
		for(String line : lines){
			// Line-break characters kept inside a line are printed as a visible marker.
			System.out.println(line.replaceAll(LINE_BREAK, "\\<\\\\n\\>"));
			assertTrue(line, line.replace(LINE_BREAK, "").length() <= COLUMNS);
		}
		// A line of exactly 40 columns loses the break that follows it; every other break stays in its line.
		assertEquals(43, lines.size());
		assertEquals("Qtd  Item                       Total   ", lines.get(18));
		assertEquals("3    Penne romanesca (1 Kg)    R$ 150,00", lines.get(19));
		assertEquals(LINE_BREAK, lines.get(20));
		assertEquals(".\n", lines.get(42));
	}

	@Test
	public void keepsBlankLineAfterLineOneShortOfTheColumns() {
		assertEquals(Arrays.asList("abc\n", "\n", "x"), new TextDivider("abc\n\nx", '\n', 4, new ArrayList<String>()).getLines());
		assertEquals(Arrays.asList("abcd", "\n", "x"), new TextDivider("abcd\n\nx", '\n', 4, new ArrayList<String>()).getLines());
		assertEquals(Arrays.asList("ab", "cd"), new TextDivider("a<b>b</b>cd", '\n', 2, new ArrayList<String>(Arrays.asList("<b>", " </b> "))).getLines());
	}
}

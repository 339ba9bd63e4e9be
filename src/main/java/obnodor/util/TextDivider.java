package obnodor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps its progress in fields, so an instance divides its text once; use a new instance for other
 * text.
 */
public class TextDivider {
	private final String text;
	private final char quebraDeLinha;
	private final int columns;
	private final List<String> trechosAIgnorar;

	/**
	 * Filled by getLines and kept as its cached result, which is returned without copying.
	 */
	StringBuilder line = new StringBuilder();
	List<String> lines = new ArrayList<>();

	private int currentPos = 0;
	private int currentCol = 1;

	/**
	 * Divide um texto em linhas de um número máximo de colunas permitido.
	 * 
	 * @param text Texto a ser dividido em linhas com número máximo de colunas por linha
	 * @param quebraDeLinha Quebra de linha que estamos interpretando para realizar a divisão
	 * @param columns Número de colunas máximo. Caso existam palavras/strings com mais caracteres que o número de colunas estas serão fatiadas.
	 * @param trechosAIgnorar Lista de Strings que não devem ser consideradas no tamanho útil de uma linha, pois são caracteres que não contam no tamanho de uma linha por exemplo.
	 */
	public TextDivider(String text, char quebraDeLinha, int columns, List<String> trechosAIgnorar) {
		this.text = Objects.requireNonNull(text);
		this.quebraDeLinha = quebraDeLinha;
		this.columns = columns;
		// Trims the caller's list in place; a null list or a null or blank entry throws
		// IllegalArgumentException.
		this.trechosAIgnorar = sanitizeNonEmptyStrings(trechosAIgnorar);
	}

	private List<String> sanitizeNonEmptyStrings(List<String> strings){
		if(null == strings){
			throw new IllegalArgumentException("Null list.");	
		}
		else{
			for(int i = 0; i < strings.size(); i++){
				String str = strings.get(i);
				if(null == str || str.trim().isEmpty()){
					throw new IllegalArgumentException("String at index "+i+" is null or empty: "+str);
				}
				else{
					strings.set(i, str.trim());
				}
			}
		}
		
		return strings;
	}
	
	public List<String> getLines() {
		if (false == lines.isEmpty()) {//Ou seja, se as linhas já foram calculadas.
			return lines;
		}

		while(currentPos < text.length()){
			String trechoAIgnorar = estaSobreTrechoAIgnorar();
			if(null != trechoAIgnorar){
				// An ignored string is skipped entirely: it is neither added to the line nor
				// counted as columns. Matching ignores case and the first match in list order
				// wins.
				currentPos += trechoAIgnorar.length() - 1; //Avançando a posição atual para além do trecho a ignorar passado (o incremento abaixo completa o avanço).
			}
			else{
				addCharacterToCurrentLine();	
				handleEndOfLine();
			}
			currentPos++;
		}

		//Termos uma linha inacabada significa que o texto caiu até o final sem limitadores, e em nossa interpretação,
		//isso é uma linha em separado com menos caracteres que o normal.
		if(line.length() > 0){
			lines.add(line.toString());	
		}

		return lines;
	}

	private String estaSobreTrechoAIgnorar(){
		for(String trechoAIgnorar : trechosAIgnorar){
			// Near the end the substring is shorter than the candidate, so a partial match cannot
			// be equal.
			String possivelTrechoAIgnorar = text.substring(currentPos, Math.min(text.length(), currentPos + trechoAIgnorar.length()));
			if(possivelTrechoAIgnorar.equalsIgnoreCase(trechoAIgnorar)){
				return trechoAIgnorar;
			}
		}
		
		return null;
	}
	
	private void addCharacterToCurrentLine() {
		line.append(text.charAt(currentPos));
	}

	private void handleEndOfLine(){
		// A line ends after columns characters or at a break character, which stays in the line.
		// With columns 40, a break right after the 40th character is consumed, so no empty extra
		// line appears.
		if(isAtEndOfColumn() || isCurrentPositionLineBreak()){
			jumpLineBreakAfterEndOfColumn();
			addLineToList();
			resetLineBuffer();
			resetCurrentCol();
		}
		else{
			currentCol++;	
		}
	}
	
	private void resetCurrentCol() {
		currentCol = 1;
	}

	private boolean isAtEndOfColumn() {
		// With columns of 1 or less every character becomes its own line.
		return currentCol >= columns;
	}

	private void jumpLineBreakAfterEndOfColumn(){
		if(isAtEndOfColumn() && !isCurrentPositionLineBreak() && currentPos < text.length()-1 && isNextPositionLineBreak()){
			currentPos++;
		}
	}

	private void addLineToList() {
		lines.add(line.toString());
	}

	private void resetLineBuffer() {
		line.setLength(0);
	}

	private boolean isPositionLineBreak(int pos) {
		return text.charAt(pos) == quebraDeLinha;
	}

	private boolean isCurrentPositionLineBreak() {
		return isPositionLineBreak(currentPos);
	}

	private boolean isNextPositionLineBreak() {
		return isPositionLineBreak(currentPos + 1);
	}

}

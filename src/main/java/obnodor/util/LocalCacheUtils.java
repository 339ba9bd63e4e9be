package obnodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCacheUtils {

	/**
	 * Resolved from the working directory at startup, so launching from another directory uses a
	 * different cache.
	 */
	public static final String DIR_NAME = System.getProperty("user.dir")+File.separator+"temp";// Obs.: atribuir o nome do diretório
															// aqui, reduz a duplicação de strings
															// de nome de diretório no código.
	private static final String DIR_NAME_WITH_SLASH = DIR_NAME+File.separator;
	private static final Charset CHARSET = StandardCharsets.UTF_8;
	
	public static final String PEDIDOS_OBJ_FILE_NAME = "pedidos.obj";

	/**
	 * Matches names from getOrderObjFileName for non-negative ids only; id -5 gives
	 * "pedido_-5.obj", which does not match because "-" is not a digit.
	 */
	public static final String PEDIDO_ID_OBJ_FILE_NAME_PATTERN = "pedido_[0-9]+\\.obj";
	
	public static void saveJSONArray(String fileName, JSONArray jsonArray) throws IOException, JSONException{
		// Pretty-printed with an indent of 4 spaces.
		saveString(fileName, Objects.requireNonNull(jsonArray).toString(4));
	}
	
	public static void saveJSONObject(String fileName, JSONObject jsonObject) throws IOException, JSONException{
		saveString(fileName, Objects.requireNonNull(jsonObject).toString(4));
	}

	// Obs.: Isso silenciosamente reescreve o arquivo totalmente caso ele exista.
	private static void saveString(String fileName, String string) throws IOException, JSONException{
		makeTempDir();
		
		// Opening truncates an existing file, so a failure while writing leaves a partial file.
		try(
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(DIR_NAME_WITH_SLASH+Objects.requireNonNull(fileName)), CHARSET);
		)
		{
			outputStreamWriter.append(string);
		}
	}
	
	public static JSONArray loadJSONArray(String fileName) throws IOException, JSONException{
		return new JSONArray(loadString(fileName));
	}
	
	public static JSONObject loadJSONObject(String fileName) throws IOException, JSONException{
		return new JSONObject(loadString(fileName));
	}
	
	private static String loadString(String fileName) throws IOException{
		// Reads the whole file into memory; a missing file throws NoSuchFileException.
		byte[] encoded = Files.readAllBytes(Paths.get(DIR_NAME_WITH_SLASH+Objects.requireNonNull(fileName)));

		return new String(encoded, CHARSET);
	}

	/**
	 * Creates only the last directory level and ignores the result; if it cannot be created,
	 * opening the file later fails with FileNotFoundException.
	 */
	private static void makeTempDir() {
		new File(DIR_NAME).mkdir();
	}

	/**
	 * Persiste um objeto serializado no diretório temporário, permitindo que ele possa ser recuperado através de
	 * {@link #readObjectFromFile(String, Class)}.
	 * 
	 * @param obj
	 *            Objeto a ser persistido, o qual será serializado no diretório temporário do ObnoDor para manutenção de
	 *            seu estado prévio entre uma execução e outra do ObnoDor
	 * @param objNameToFileName
	 *            Nome do arquivo, dentro do diretório temporário, no qual o objeto será gravado
	 */
	public static void writeObjectToFile(Object obj, String objNameToFileName) {
		// Errors are only printed, so callers cannot tell whether the write succeeded. obj and all
		// its fields must be Serializable, or the failure is printed and a partial file may
		// remain.
		makeTempDir();

		try (FileOutputStream fos = new FileOutputStream(new File(DIR_NAME_WITH_SLASH+Objects.requireNonNull(objNameToFileName)));
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(obj);
			oos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lê de arquivo serializado com o nome provido retornando a tipagem esperada caso seja possível carregar o arquivo.
	 * 
	 * @param objNameToFileName
	 *            Nome do arquivo serializado, usualmente o nome do objecto cacheado para tornar evidente qual tipo de dado está sendo
	 *            armazenado no arquivo através do nome.
	 * @param typeOfReturn
	 *            Tipo de retorno esperado do objeto a ser carregado.
	 * @return null caso falhe o carregamento do arquivo ou o objeto lido não seja do tipo dado, ou o objeto lido com a tipagem dada.
	 **/
	public static<T> T readObjectFromFile(String objNameToFileName, Class<T> typeOfReturn){
		// A missing file, corrupt stream or unknown class returns null after printing the stack
		// trace, exactly like a wrong type, so null does not say which happened.
		try(FileInputStream fis = new FileInputStream(new File(DIR_NAME_WITH_SLASH+Objects.requireNonNull(objNameToFileName)))){
			Object dataRetrieved;
			try(ObjectInputStream ois = new ObjectInputStream(fis)){
				dataRetrieved = ois.readObject();			
			}

			// For example, reading a stored Integer with String.class returns null.
			return (dataRetrieved != null)?typeOfReturn.isInstance(dataRetrieved)? typeOfReturn.cast(dataRetrieved) : null : null;
		}
		catch(IOException | ClassNotFoundException e){
			e.printStackTrace();
		}

		return null; 
	}
	
	public static String getOrderObjFileName(int orderId){
		return "pedido_"+orderId+".obj";
	}
	
}

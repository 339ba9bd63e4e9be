/*
 * Supplies a javax.print lookup whose only printer is a dynamic proxy named NAME, so printing code
 * that looks a printer up by name finds it. Each job sent to that printer replaces the static
 * lastJob with the bytes of its document, which tests read back.
 */
package obnodor.models;

import java.io.InputStream;
import java.lang.reflect.Proxy;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in for the system's print services, registered for the tests alone in
 * src/test/resources/META-INF/services/javax.print.PrintServiceLookup: one printer, NAME, that
 * keeps the bytes of the last job it is sent.
 */
public class BytesKeepingPrintServiceLookup extends PrintServiceLookup {

	static final String NAME = "Termica de teste";
	private static byte[] lastJob;

	/**
	 * Every PrintService call is answered by method name; nothing reaches a real printer.
	 */
	private static final PrintService SERVICE = proxy(PrintService.class, (proxy, method, args) -> {
		switch (method.getName()) {
		case "getName": case "toString": return NAME;
		case "isDocFlavorSupported": return true;
		case "getSupportedDocFlavors": return new DocFlavor[] { DocFlavor.INPUT_STREAM.AUTOSENSE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };
		// equals and hashCode use identity, so the proxy can be compared and kept in collections.
		case "equals": return proxy == args[0];
		case "hashCode": return System.identityHashCode(proxy);
		case "createPrintJob": return proxy(DocPrintJob.class, (job, m, a) -> {
			if (m.getName().equals("print")) {
				// The document data is read whole as an InputStream, and the bytes replace the
				// previous job.
				lastJob = ((InputStream) ((Doc) a[0]).getPrintData()).readAllBytes();
			}
			return m.getName().equals("getPrintService") ? proxy : null;
		});
		// Methods without a case answer false when they return boolean, and null otherwise.
		default: return method.getReturnType() == boolean.class ? false : null;
		}
	});

	private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(BytesKeepingPrintServiceLookup.class.getClassLoader(), new Class<?>[] { type }, handler));
	}

	/** Bytes of the last job sent to NAME, or null. */
	static byte[] lastJob() {
		return lastJob;
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return new PrintService[] { SERVICE };
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[] { SERVICE };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		// Code asking for the default printer gets null; only a lookup by name finds NAME.
		return null;
	}

}

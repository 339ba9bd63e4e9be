/*
 * Holds the result of a send-to-Loggi request: a message for the user, an error text and a
 * tracking link.
 */
package obnodor;

public class RespostaHttp200SendOrderToLoggi {

    private final String messageToUser;
    private final String error;
    private final String urlLoggi;

    public RespostaHttp200SendOrderToLoggi(final String messageToUser, final String error, final String urlLoggi) {
        this.messageToUser = messageToUser;
        this.error = error;
        this.urlLoggi = urlLoggi;
    }

    public String getMessageToUser() {
        return messageToUser;
    }

    public String getError() {
        return error;
    }

    /**
     * A null, empty or whitespace-only error counts as success, so an error of "  " still reports
     * success.
     */
    public boolean isSuccess() {
        return (error == null || error.trim().isEmpty());
    }

    public String getUrlLoggi() {
        return urlLoggi;
    }

}

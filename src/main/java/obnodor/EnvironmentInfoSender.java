/*
 * Collects details about this machine and sends them to the server once, together with the access
 * tokens of all stored accounts. run gives up when there are no accounts or no MAC address can be
 * read. Otherwise it fills the two maps with network, version, system and screen values and posts
 * them through HttpClient. The entries are printed only when the send reports success.
 */
package obnodor;

import obnodor.db.AccountDb;
import obnodor.models.Account;
import obnodor.util.Util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnvironmentInfoSender implements Runnable {

    /**
     * Sentinel for an unreadable MAC address; run stops without sending while macAddress still
     * equals it.
     */
    private static final String ERROR_MSG_READING_MAC_ADDRESS = "Erro";
    /**
     * These maps are fields, so a later run overwrites the same keys instead of starting from
     * empty maps.
     */
    private final Map<String, String> stringEnvironmentInfo = new HashMap<>();
    private final Map<String, Integer> integerEnvironmentInfo = new HashMap<>();

    @Override
    public void run() {
        List<Account> accounts = new AccountDb().getAccounts();

        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        
        String rawIpAddress = "";
        String macAddress = ERROR_MSG_READING_MAC_ADDRESS;

        try {
            InetAddress ipAsObject = InetAddress.getLocalHost();
            rawIpAddress = ipAsObject.getHostAddress();
            NetworkInterface network = NetworkInterface.getByInetAddress(ipAsObject);
            // No interface for the address, or one without a hardware address (loopback), means no
            // MAC, and so no send.
            byte[] macInBytes = network != null ? network.getHardwareAddress() : null;
            if (macInBytes == null) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < macInBytes.length; i++) {
                // Each byte becomes two upper-case hex digits, with a hyphen between bytes. For
                // example, {0x00, 0x1A, -1} gives "00-1A-FF", because a negative byte is formatted
                // as its unsigned value.
                sb.append(String.format("%02X%s", macInBytes[i], (i < macInBytes.length - 1) ? "-" : ""));
            }
            macAddress = sb.toString();
        } catch (UnknownHostException | SocketException e) {
            Util.logger(EnvironmentInfoSender.class, e);
        }

        // macAddress still holds the sentinel here only when the host or interface lookup threw.
        if (ERROR_MSG_READING_MAC_ADDRESS.equals(macAddress)) {
            return;
        }

        stringEnvironmentInfo.put("mac_address", macAddress);
        stringEnvironmentInfo.put("ip_address", rawIpAddress);
        stringEnvironmentInfo.put("nc_version", Main.SYSTEM_VERSION);
        stringEnvironmentInfo.put("java_version", System.getProperty("java.runtime.version"));
        stringEnvironmentInfo.put("os_name", System.getProperty("os.name"));
        stringEnvironmentInfo.put("os_version", System.getProperty("os.version"));
        // The architecture is inferred from whether the ProgramFiles(x86) environment variable
        // exists. Where it is unset, including outside Windows, the value is "x86".
        stringEnvironmentInfo.put("os_arch", is64bitWindows() ? "x64" : "x86");

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        integerEnvironmentInfo.put("screen_height", screenSize.height);
        integerEnvironmentInfo.put("screen_width", screenSize.width);
        
        try {
            // The tokens of every account are joined into one comma-separated string and sent with
            // both maps.
            if (new HttpClient().sendEnvironmentInfo(Account.convertAccessTokenListToCommaSeparatedString(accounts), stringEnvironmentInfo, integerEnvironmentInfo)) {
                System.out.println("Informação enviada.");
                printEntries();
            }
        } catch (RuntimeException e) {
            // A RuntimeException from the send is printed and run simply ends.
            e.printStackTrace();
        }
    }

    private boolean is64bitWindows() {
        return System.getenv("ProgramFiles(x86)") != null;
    }

    private void printEntries() {
        for (Map.Entry<String, String> entry : stringEnvironmentInfo.entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
        }

        for (Map.Entry<String, Integer> entry : integerEnvironmentInfo.entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
        }
    }
}

/*
 * Reports whether Frida seems present by scanning this process's memory map for keywords and then
 * probing two loopback ports. The ports are tried only when the map scan finds nothing. All state
 * is static constants, so calls may come in any order.
 */
package com.elrivia.service.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Socket;

public final class FridaDetector {

    /**
     * Matched as substrings against lowercased map lines, so entries must stay lowercase to match.
     */
    private static final String[] FRIDA_KEYWORDS = {
            "frida",
            "gadget",
            "gum-js-loop"
    };

    public static boolean isFridaPresent() {
        return scanProcMaps()
                || checkFridaPorts();
    }

    private static boolean scanProcMaps() {
        // A missing or unreadable map file ends in the catch and counts as no match.
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.toLowerCase();
                for (String key : FRIDA_KEYWORDS) {
                    if (line.contains(key)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    private static boolean checkFridaPorts() {
        return isPortOpen(27042) || isPortOpen(27043);
    }

    private static boolean isPortOpen(int port) {
        try {
            // A completed connect means something listens on the port; a refused connection or any
            // other exception counts as closed.
            Socket socket = new Socket("127.0.0.1", port);
            socket.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
